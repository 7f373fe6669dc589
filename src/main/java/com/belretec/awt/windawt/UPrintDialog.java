/*
 * Collects print settings in a modal dialog and hands them to a PrintControl to build a PrintJob.
 * The caller calls getPrintJob, which clears printJob and shows the dialog. Because the dialog is
 * modal, show blocks until hide runs: when Print yields a non-null job, on Cancel, or when the
 * window is closed. Checkbox clicks reach action, which keeps destType, orientation and paperSize
 * equal to the array index of the selected box, while the setters change the value and the box
 * together. Labels come from a resource bundle loaded on first use, and a missing bundle or key
 * raises an Error.
 */
package com.belretec.awt.windawt;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.TextField;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

class UPrintDialog extends Dialog
{
    static final long serialVersionUID = -599066638841164608L;
    public static final int WAITING	 = 0;
    public static final int PRINT   = 1;
    public static final int CANCELLED = 2;

    /**
     * Outcome of the latest showing: PRINT once Print is pressed even if no job results, and
     * CANCELLED on Cancel or window close. getPrintJob does not reset it to WAITING.
     */
    public int printStatus = WAITING;	/* print status */

    private PrintControl printControl;
    private PrintJob printJob;
    /**
     * Index into destCB and destField of the selected destination; setupDestType reads it as the
     * old type before overwriting it.
     */
    private int destType;
    /**
     * Like paperSize below, this is the array index of the selected box, because action stores the
     * loop index directly.
     */
    private int orientation;
    private int paperSize;

    private Label docTitle;
    private NumericField copiesField;
    private CheckboxGroup destCBG;
    /**
     * The constructor fills index 0 with the printer choice and index 1 with the file choice.
     */
    private Checkbox destCB[] = new Checkbox[PrintControl.DEST_N];
    private TextField destField[] = new TextField[PrintControl.DEST_N];
    private static int FIELD_LEN = 28;

    private Label bannerLbl;
    private TextField bannerField;
    private Label optionsLbl;
    private TextField optionsField;

    private CheckboxGroup orientCBG;
    private Checkbox orientCB[] = new Checkbox[PrintControl.ORIENT_N];

    private CheckboxGroup paperCBG;
    private Checkbox paperCB[] = new Checkbox[PrintControl.PAPER_N];

    private Button printButton, cancelButton;
    /**
     * Labels of the two buttons. action() tells the buttons apart by the event's target, so a text
     * field holding the same text is not taken for a button.
     */
    private static final String PRINT_LABEL  = new String(getMsg("button.print"));
    private static final String CANCEL_LABEL = new String(getMsg("button.cancel"));


    /**
     * Has no initializer, so the bundle loaded while PRINT_LABEL and CANCEL_LABEL above are
     * initialised is kept. Adding one would reset it after they ran, and getMsg would then load
     * the bundle again.
     */
    private static ResourceBundle messageRB;

    static void initResource() {
      try {
           messageRB = ResourceBundle.getBundle("com.belretec.awt.windawt.lib.resources.updialog");
      }
      catch (MissingResourceException e)
      {
           throw new Error("Fatal: Resource for PrintDialog is missing.");
      }
    }

    /**
     * Looks up a localized string, loading the bundle on the first call; an absent key becomes a
     * fatal Error naming the key.
     */
    static String getMsg(String key) {
      if(messageRB == null) { initResource(); }

      try {
          return messageRB.getString(key);
      }
      catch (MissingResourceException e) 
      { 
          throw new Error(new StringBuffer().append("Fatal: Resource for PrintDialog is broken, There is no ").append(key).append(" key in resource").toString()); 
      }

    }


    /**
     * Position, span, anchor, fill, insets and weights are overwritten on every call, so one
     * GridBagConstraints can be shared by all components. gridheight is never set and stays at its
     * default of 1, and the int weights widen to the double fields.
     */
    private void addComponent(Component c, Container p, GridBagLayout gbL, GridBagConstraints gbC, int col, int row, int cSpan, int wx, int wy , int anAnchor, int aFill, Insets insL) 
    {
	gbC.gridx = col; gbC.gridy = row; 
    	gbC.gridwidth = cSpan;  gbC.anchor = anAnchor; 
	gbC.fill = aFill; gbC.insets = insL; 
	gbC.weightx = wx; gbC.weighty = wy; 

	// setConstraints stores a copy, so later changes to gbC do not move components already added.
	gbL.setConstraints(c, gbC);
	p.add(c);
    }

    public UPrintDialog(Frame f)
    {
	// true makes the dialog modal, which lets getPrintJob block in show until the dialog is
	// hidden.
	super(f, getMsg("dialog.title"), true);

	/* insets used here */
	Insets noInsets    = new Insets(0, 0, 0, 0);
	Insets lInsets     = new Insets(10, 0, 0, 0);
	Insets tfInsets    = new Insets(8, 6, 0, 10);
	Insets cbInsets    = new Insets(0, 40, 0, 0);
	Insets tfftInsets  = new Insets(10, 6, 0, 0);
        Insets gInsets     = new Insets(0, 6, 10, 10);
        Insets tfrInsets   = new Insets(0, 0, 0, 10);


	// The dialog is a four-column grid with these rows: 0 title, 1 copies, 2 to 4 the destination
	// label and its two choices, 5 banner, 6 options, 7 separator, 8 paper and orientation panel,
	// 9 separator, 10 buttons.
	GridBagLayout gbL = new GridBagLayout();
	GridBagConstraints gbC = new GridBagConstraints();

	setLayout(gbL);

	/*
	 * Document and copies
	 */

	Font font  = getFont();			// my font
	if(font == null) font = new Font("Dialog",  Font.PLAIN, 12);
	// The dialog font becomes bold at the same size, so the labels that inherit it are bold, while
	// each text field is set back to the plain font. With no font yet, 12-point plain Dialog is
	// the base.
	setFont(new Font("Dialog",  Font.BOLD, font.getSize()));


	// "Print <doctitle>"
	Label l1 = new Label(getMsg("label.print"), Label.RIGHT);
	addComponent(l1, this, gbL, gbC, 0, 0, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, lInsets);

	docTitle = new Label(""); docTitle.setFont(font);
	addComponent(docTitle, this, gbL, gbC, 1, 0, 3, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, tfftInsets);

	// "Number of copies:"
	Label l2 = new Label(getMsg("label.copies"), Label.RIGHT);
	addComponent(l2, this, gbL, gbC, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, lInsets);
	copiesField = new NumericField(3); copiesField.setFont(font); 
	addComponent(copiesField, this, gbL, gbC, 1, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, tfftInsets);
	// Copies default to one.
	setNumCopies(1);

	Label l3 = new Label(getMsg("label.printto"), Label.RIGHT);
	addComponent(l3, this, gbL, gbC, 0, 2, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, lInsets);

	destCBG = new CheckboxGroup();

	destCB[0] = new Checkbox(getMsg("checkbox.printer"), destCBG, false);
	addComponent(destCB[0], this, gbL, gbC, 0, 3, 2, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, cbInsets);

	destField[0] = new TextField(FIELD_LEN); destField[0].setFont(font); 
	addComponent(destField[0], this, gbL, gbC, 2, 3, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, tfrInsets);

	destCB[1] = new Checkbox(getMsg("checkbox.file"), destCBG, true);
	addComponent(destCB[1], this, gbL, gbC, 0, 4, 2, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, cbInsets);

	destField[1] = new TextField(FIELD_LEN); destField[1].setFont(font); 
	addComponent(destField[1], this, gbL, gbC, 2, 4, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, tfrInsets);

	// The file choice starts selected, so its field stays enabled and the printer field is
	// disabled directly instead of through setupDestType.
	destType = PrintControl.FILE;  destField[0].disable();  // No Printer dest yet

	// "Banner:"
	bannerLbl = new Label(getMsg("label.banner"), Label.RIGHT);
	addComponent(bannerLbl, this, gbL, gbC, 0, 5, 3, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, lInsets);

	bannerField = new TextField(24); bannerField.setFont(font); 
	addComponent(bannerField, this, gbL, gbC, 3, 5, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, tfInsets);

	// "Command Option:"
	optionsLbl = new Label(getMsg("label.commandoption"), Label.RIGHT);
	optionsLbl.setForeground(Color.gray);
	addComponent(optionsLbl, this, gbL, gbC, 0, 6, 3, 0, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, lInsets);
	optionsField = new TextField(24); optionsField.setFont(font); optionsField.disable();
	addComponent(optionsField, this, gbL, gbC, 3, 6, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, tfInsets);
	
	/* ------------------- Separator --------------------- */

	Separator s1 = new Separator(100,4, Separator.HORIZONTAL);
        addComponent(s1, this, gbL, gbC, 0, 7, 4, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, noInsets);

	/* ----------------- Paper Size and Orientation ------------*/

        /* Panel for Size and Orientation */
	Panel p1 = new Panel();
	GridBagLayout gbL1 = new GridBagLayout(); p1.setLayout(gbL1);
	addComponent(p1, this, gbL, gbC, 0,  8, 4, 1, 1, GridBagConstraints.WEST,  GridBagConstraints.HORIZONTAL, noInsets);

	Label sizeLbl = new Label(getMsg("label.papersize"), Label.RIGHT);
	addComponent(sizeLbl, p1, gbL1, gbC, 0, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE,lInsets);

	// The 2 by 2 grid fills row by row, and the boxes are added in index order 0, 2, 1, 3. Letter
	// and Executive therefore sit on the top row and Legal and A4 below, while each keeps the
	// index that action stores as paperSize.
	Panel paperPanel = new Panel(); paperPanel.setLayout(new GridLayout(2,2));
	addComponent(paperPanel, p1, gbL1, gbC, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, gInsets);

	paperCBG = new CheckboxGroup();
	paperCB[0] = new Checkbox(getMsg("checkbox.letter"), paperCBG, true); paperPanel.add(paperCB[0]);
	paperCB[2] = new Checkbox(getMsg("checkbox.executive"), paperCBG, false);  paperPanel.add(paperCB[2]);
	paperCB[1] = new Checkbox(getMsg("checkbox.legal"), paperCBG, false);  paperPanel.add(paperCB[1]);
	paperCB[3] = new Checkbox(getMsg("checkbox.a4"), paperCBG, false); paperPanel.add(paperCB[3]);

	paperSize = PrintControl.PAPER_LETTER;

	Label orientLbl = new Label(getMsg("label.orientation"), Label.RIGHT);
	addComponent(orientLbl, p1, gbL1, gbC, 1, 0, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, lInsets);

	Panel orientPanel = new Panel(); orientPanel.setLayout(new GridLayout(2, 1));
	addComponent(orientPanel, p1, gbL1, gbC, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, gInsets);

	orientCBG = new CheckboxGroup();
	// Portrait is added first, so it is drawn on top, yet it holds index 1 and landscape index 0;
	// that index is what action stores as orientation.
	orientCB[1] = new Checkbox(getMsg("checkbox.portrait"), orientCBG, true);  orientPanel.add(orientCB[1]);
	orientCB[0] = new Checkbox(getMsg("checkbox.landscape"), orientCBG, false);  orientPanel.add(orientCB[0]);

	orientation = PrintControl.PORTRAIT;


	/* ------------------- Horizontal Separator------------------------*/

	Separator s2 = new Separator(100,4, Separator.HORIZONTAL);
        addComponent(s2, this, gbL, gbC, 0, 9, 4, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, noInsets);


	Panel p2 = new Panel(); p2.setLayout(new FlowLayout(FlowLayout.CENTER, 28, 10));
        addComponent(p2, this, gbL, gbC, 0, 10, 4, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, noInsets);

	// Both buttons are kept in fields because action matches them by reference.
	p2.add(printButton  = new Button(PRINT_LABEL));
	p2.add(cancelButton = new Button(CANCEL_LABEL));

	pack();
    }

    private void setupDestType(int newType) {
	// The field for the old type is disabled before destType is overwritten at the end; reversing
	// the order would disable the new field. Banner and command options are enabled only for the
	// printer destination.
	destField[destType].disable();
	destField[newType].enable();
	if(newType == PrintControl.PRINTER) {
            bannerLbl.enable();	bannerField.enable();
            optionsLbl.enable(); optionsField.enable();	
	} else {
            bannerLbl.disable();  bannerField.disable();
            optionsLbl.disable();  optionsField.disable();
	}
	destType = newType;
    }

   /**
    * Stores the control that Print will use and clears any earlier job, so Cancel or closing the
    * window makes this return null. The returned job is whatever action created before hiding the
    * dialog.
    */
   public PrintJob getPrintJob(PrintControl pc) {
	printControl = pc;
	printJob = null;
	show();
	return printJob;
    }

    public boolean  action(Event e, Object what)
    {
        // Each checkbox loop returns on its first match, so a click is counted for only one group.
        if(e.target instanceof Checkbox) {
	    for(int i = 0; i < PrintControl.DEST_N; i++)
	    if(e.target == destCB[i]) {
		// Clicking the destination that is already selected changes nothing; choosing a new one
		// swaps the enabled field and moves focus to it for typing.
		if(i != destType) { setupDestType(i); destField[i].requestFocus(); }
		return true;
	    }
	    for(int i = 0; i < PrintControl.ORIENT_N; i++)
	    if(e.target == orientCB[i]) {
		orientation = i;
		return true;
	    }
	    for(int i = 0; i < PrintControl.PAPER_N; i++)
	    if(e.target == paperCB[i]) {
		paperSize = i;
		return true;
	    }
	}
	if(e.target == printButton) {
	    printStatus = PRINT;
	    // Builds the job from the current settings, passing the text of the selected destination's
	    // field.
	    printJob = printControl.createPrintJob( destType, getDestString(destType), getOptionsString(),
						    getBannerString(), getPaperSize(), getOrientation(), getNumCopies());
	    // A null job leaves the dialog open so the user can change the settings and try again;
	    // printStatus is already PRINT at this point.
	    if(printJob != null) { hide(); }
	    return true;
	}
	else if(e.target == cancelButton) {
	    printStatus = CANCELLED;
	    hide();
	    return true;
	}
	// Events from any other target, such as text fields, go to the default handling.
	return super.action(e, what);
    }

    /*
     * Closing the window cancels the dialog.
     */
    public boolean handleEvent(Event e) {
	switch(e.id) {
	case Event.WINDOW_DESTROY:
		printStatus = CANCELLED;
		hide();
		return true;
	}
	return super.handleEvent(e);
    }

    /**
     * Returns 0 when the field's getValue throws NumberFormatException, so an unusable entry reads
     * as zero copies.
     */
    public int getNumCopies() { 
	int c = 0;
	try{	c = copiesField.getValue();
	} catch(NumberFormatException e) { }
	return c; }	
    public int getDestType() { return destType; }
    public String getDestString(int type) { return destField[type].getText(); }
    public String getBannerString() {  return bannerField.getText(); }
    public String getOptionsString() {  return optionsField.getText(); }
    public int getOrientation() { return orientation; }
    public int getPaperSize() { return paperSize; }
	

    public void setDocumentTitle(String doc) { docTitle.setText(doc); }
    public void setNumCopies(int num) { copiesField.setValue(num); }
    /**
     * A programmatic setState on a Checkbox sends no action to this dialog, so the field enabling
     * is done here. type must be a valid index into destCB.
     */
    public void setDestType(int type) { if(type != destType) { destCB[type].setState(true);  setupDestType(type); } }
    public void setDestString(int type, String str) { destField[type].setText(str); }
    public void setBannerString(String str) { bannerField.setText(str); }
    public void setOptionsString(String str) { optionsField.setText(str); }
    /**
     * Both setters skip the work when the value is unchanged. The value is used as an index, so it
     * must lie within the matching checkbox array.
     */
    public void setOrientation(int ori) { if(ori != orientation) { orientation = ori; orientCB[ori].setState(true); } }
    public void setPaperSize(int size) { if(size != paperSize) { paperSize = size; paperCB[size].setState(true); } }

}
