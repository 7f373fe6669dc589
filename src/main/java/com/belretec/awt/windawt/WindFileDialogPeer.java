package com.belretec.awt.windawt;

import java.awt.AWTEvent;
import java.awt.AWTException;
import java.awt.BufferCapabilities;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.PaintEvent;
import java.awt.peer.ComponentPeer;
import java.awt.peer.ContainerPeer;
import java.awt.peer.FileDialogPeer;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

import sun.java2d.pipe.Region;

/**
 * Modal dialog that serves as the peer of a FileDialog and builds its own folder list, file list
 * and text fields. The chosen folder and file are written back into the target.
 */
class WindFileDialogPeer extends Dialog implements FileDialogPeer {

    FileDialog target;
    String dir, file, title;
    String selection; // selected file
    int mode;
    FilenameFilter filter;
    GridBagLayout gbl, gblButtons;
    GridBagConstraints gbc;
    TextField filterField, selectionField, folderField;
    List directoryList, fileList;
    Panel buttons;
    Button openButton, filterButton, cancelButton;

/*
 * Constructor
 */
    WindFileDialogPeer(FileDialog target) {
	// The target's parent is cast to Frame, so a FileDialog whose parent is not a Frame fails here
	// with ClassCastException.
	super((Frame)target.getParent(), target.getTitle(), true);
	this.target = target;
	title = target.getTitle();
	mode = target.getMode();

	gbl = new GridBagLayout();
	gblButtons = new GridBagLayout();
	gbc = new GridBagConstraints();
	setLayout(gbl);

	buttons = new Panel();
	buttons.setLayout(gblButtons);
	openButton = new Button("OK");
	filterButton = new Button("Filter");
	cancelButton = new Button("Cancel");

	directoryList = new List();
	fileList = new List();
	filterField = new TextField();
	selectionField = new TextField();
	folderField = new TextField();

	Insets noPadding = new Insets(0, 0, 0, 0);
	Insets sidePadding = new Insets(0, 8, 0, 8);
	Insets folderListPadding = new Insets(0, 8, 0, 4);
	Insets fileListPadding = new Insets(0, 4, 0, 8);
	Insets topPadding = new Insets(8, 0, 0, 0);
	Insets leftIndent = new Insets(0, 8, 0, 0);
	Insets buttonsPadding = new Insets(10, 8, 10, 8);

	// Create labels.
	Font  labelFont = new Font("Dialog", Font.PLAIN, 12);
	Label fieldLabel = new Label("Enter path or folder name");

	Label filterLabel = new Label("Filter");
	Label folderLabel = new Label("Folders");
	Label fileLabel = new Label("Files");
	Label selectionLabel = new Label("Enter file name:");

	fieldLabel.setFont(labelFont);
	filterLabel.setFont(labelFont);
	folderLabel.setFont(labelFont);
	fileLabel.setFont(labelFont);
	selectionLabel.setFont(labelFont);
	
        addComponent(fieldLabel, gbl, gbc, 0, 0, 1, 1, GridBagConstraints.WEST, 	this, 1, 0, GridBagConstraints.NONE, leftIndent);
        addComponent(folderField, gbl, gbc, 0, 1, 2, 1, GridBagConstraints.WEST, 	this, 1, 0, GridBagConstraints.HORIZONTAL, sidePadding);
        addComponent(filterLabel, gbl, gbc, 0, 2, 1, 1, GridBagConstraints.WEST,	this, 1, 0, GridBagConstraints.NONE, leftIndent);
        addComponent(filterField, gbl, gbc, 0, 3, 1, 1, GridBagConstraints.WEST,	this, 1, 0, GridBagConstraints.HORIZONTAL, sidePadding);
        addComponent(folderLabel, gbl, gbc, 0, 4, 1, 1, GridBagConstraints.WEST,	this, 1, 0, GridBagConstraints.NONE, leftIndent);
        addComponent(fileLabel, 	gbl, gbc, 1, 2, 1, 1, GridBagConstraints.WEST,	this, 1, 0, GridBagConstraints.NONE, leftIndent);
        addComponent(directoryList, gbl, gbc, 0, 5, 1, 1, GridBagConstraints.WEST, this, 1, 1, GridBagConstraints.BOTH, folderListPadding);
        addComponent(fileList,	gbl, gbc, 1, 3, 1, 3, GridBagConstraints.WEST,	this, 1, 1, GridBagConstraints.BOTH, fileListPadding);
        addComponent(selectionLabel, gbl, gbc, 0, 6, 1, 1, GridBagConstraints.WEST, this, 1, 0, GridBagConstraints.NONE, leftIndent);
        addComponent(selectionField, gbl, gbc, 0, 7, 2, 1, GridBagConstraints.WEST, this, 1, 0, GridBagConstraints.HORIZONTAL, sidePadding);
        // The separator's width comes from size() before pack() runs. Its gridwidth of 15 spans
        // past the two columns used above it.
        addComponent(new Separator(size().width, 2, Separator.HORIZONTAL), 
	  gbl, gbc, 0, 8, 15, 1, GridBagConstraints.WEST, this, 1, 0, GridBagConstraints.HORIZONTAL, topPadding);

	// Add the open/filter/cancel buttons.
        addComponent(openButton, gblButtons, gbc, 0, 0, 1, 1, GridBagConstraints.WEST, buttons, 1, 0, GridBagConstraints.NONE, noPadding);
        addComponent(filterButton, gblButtons, gbc, 1, 0, 1, 1, GridBagConstraints.CENTER, buttons, 1, 0, GridBagConstraints.NONE, noPadding);
        addComponent(cancelButton, gblButtons, gbc, 2, 0, 1, 1, GridBagConstraints.EAST, buttons, 1, 0, GridBagConstraints.NONE, noPadding);
        addComponent(buttons, gbl, gbc, 0, 9, 2, 1, GridBagConstraints.WEST, this, 1, 0, GridBagConstraints.HORIZONTAL, buttonsPadding);

	// Layout is packed before the lists are filled, so the initial listing below does not affect
	// the packed size.
	pack();

	// A directory set on the target is listed first, and a file set with it is then looked up
	// there. If neither is set, the working directory "./" is listed.
	String dir, file;
	if((dir = target.getDirectory()) != null)
	    setDirectory(dir);
	else if((file = target.getFile()) != null)
	    setFile(file);
	else
	    setDirectory("./"); //picks the Java current working directory
	if(dir != null && (file = target.getFile()) != null)
	    setFile(file);
    }

//Utility method for adding labels, buttons, etc.
    void addComponent(Component component, GridBagLayout gbl, GridBagConstraints gbc, int x, int y,
      int width, int height, int placement, Container parent, int weightx, int weighty, int fill, Insets insets) {
	// One GridBagConstraints object is reused for every call. This works because
	// GridBagLayout.setConstraints stores a copy.
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = width;
	gbc.gridheight = height;
	gbc.anchor = placement;
	gbc.weightx = weightx;
	gbc.weighty = weighty;
	gbc.fill = fill;
	gbc.insets = insets;
	gbl.setConstraints(component, gbc);
        parent.add(component);
    }

/*
 * Miscellaneous methods that are required but don't do anything:
 */

    public void beginValidate() {}

    public void endValidate() {}

    public boolean isFocusTraversable() {
	return false;
    }

/*
 * File and directory handling methods.
 */

//If string has no slashes, it's just returned.  Otherwise, we
//drop anything up to and including the last slash, meaning
//we are left with only the file name.

     String getFileName(String string) {
	if(string == null)
	    return "*";
	int pos = string.lastIndexOf('/');
	if(pos == -1)
	    return string;
	else
	    return string.substring(pos+1);
     }

//Applies a new filter specification when the filter button 
//is pressed or when the return key has been hit in the filter field.
//Checks the user-supplied filter field and sets the filter accordingly.

     void handleFilter(String filter) {
	handleFilter(filter, false);
     }

     void handleFilter(String filter, boolean append) {
	int pos;
	if(filter == null)
	    return;
	pos = filter.lastIndexOf('/');
	if(filter.compareTo("../*") == 0)
	    setFilterEntry(dir + "../", filter.substring(pos+1));
	else if(pos == -1) {
	    if(dir == null)
		setFilterEntry("./", filter);
	    else
		setFilterEntry(dir, filter);
	} else {
	    if(dir == null || append == true || filter.startsWith("/"))
		setFilterEntry(filter.substring(0, pos+1), filter.substring(pos+1));
	    else {
		String appendedFolder = filter.substring(0, pos+1);
		String pattern = filter.substring(pos+1);
		setFilterEntry(dir + appendedFolder, pattern);
	    }
	}
    }

//Splits the selected path into directory and file name and passes
//both to the target dialog.

    void handleSelection(String item) {
	String dir;
	// "a/b.txt" gives directory "a/" and file "b.txt". A name without a slash is taken from the
	// listed folder.
	int pos = item.lastIndexOf('/');
	if(pos == -1) {
	    dir = this.dir;
	    target.setFile(item);
	} else {
	    dir = item.substring(0, pos+1);
	    target.setFile(item.substring(pos+1));
	}
	target.setDirectory(dir);
    }

    void handleCancel() {
	setSelectionField(null);
	// A null file on the target is what marks the dialog as cancelled.
	target.setFile(null);
    }

    void handleOK() {
	target.hide();
    }

    //Combination of OK and Cancel
    void handleQuit() {
	// The file is cleared before hiding, so the target already reports no selection when it is
	// hidden.
	handleCancel();
	target.hide();
    }

//Sets folder and file fields in file dialog box with entries from
//selected file or user-supplied filter entry.

    void setFilterEntry(String directory, String filter) {
	// If canonicalization throws, the path is kept as given. A missing or unreadable folder
	// returns before anything is changed, leaving the lists, fields and dir as they were.
	File f = new File(directory);
	String canonicalPath = new String(directory);
	try {
	    canonicalPath = f.getCanonicalPath();
	} catch(IOException e) {
	}
	if(!f.isDirectory() || !f.canRead())
	    return;
	else {
	    String list[];

	    // An empty pattern becomes "*" and is written back into the filter field.
	    if(filter.equals(""))
		setFilterField(filter = "*");
	    else
		setFilterField(filter);
	    if(filter.equals("*")) //* is a wild card
		list = f.list();
	    else
		list = f.list(new FileDialogFilter(filter));
	    directoryList.removeAll();
	    fileList.removeAll();

	    boolean alreadySelected = false; 
	    int position = -1;
	    // ".." is always the first folder entry, so the parent can be reached even from an empty
	    // listing.
	    directoryList.addItem("..");
	    for(int i = 0; i < list.length; i++) {
		// Entries are tested as directory + name, so directory must end with "/". Callers append
		// it.
		if(new File(directory + list[i]).isDirectory())
		    directoryList.addItem(list[i]);
		else {
		    if(selection != null && selection.compareTo(list[i]) == 0) {
			alreadySelected = true;
			// The item count read before the add is the index the matching entry is about to get.
			position = fileList.getItemCount();
		    }

		    fileList.addItem(list[i]);
		}
	    }
	    // If the previous selection is not in the new listing, the selection field is cleared.
	    if(!alreadySelected)
		setSelectionField("");
	    else
		fileList.select(position);

	    // dir always ends with "/", so later code can concatenate names and "../" directly. It is
	    // updated before target.setDirectory, so an echo back into setDirectory hits the equals
	    // check and does not relist.
	    dir = canonicalPath + "/";
	    setFolderField(dir);
	    target.setDirectory(dir);
	}
    }

//Selection text field gets the file name to be saved.
    void setSelectionField(String filename) {
	// selection mirrors the field and is used to re-highlight the file when the lists are rebuilt.
	selection = filename;
	selectionField.setText(filename);
    }

//Filter text field gets the filter set by the user.
    void setFilterField(String filter) {
	filterField.setText(filter);
    }

//Folder text field gets the directory from which the files to be opened
//will be located.
    void setFolderField(String directory) {
	folderField.setText(directory);
    }

//Gets the value stored in the folder text field.
    String getFolderField() {
	// Returns the text up to and including the last slash, dropping anything typed after it. For
	// example, "/tmp/x" gives "/tmp/". Text with no slash gives null.
	String fStr = folderField.getText();
	int pos;
	if(fStr != null) {
	    pos = fStr.lastIndexOf('/');
	    if(pos == -1)
	        return null;
	    else
		return fStr.substring(0, pos+1);
	} else 
	    return null;
    }

/*
 * Event Handling Logic
 */

    public boolean handleEvent(Event evt) {

       switch (evt.id) {
	    case Event.WINDOW_DESTROY :
		handleQuit();
		return true;

	//Grab the selection field through the lists.
	    case Event.LIST_SELECT:
		if(fileList == (List)evt.target) {
		    int position = ((Integer)evt.arg).intValue();
		    setSelectionField(fileList.getItem(position));
		    return true; //consumed
		} 
		//directoryList is handled by action events
		else
		    return false;

	//Deselecting in the file list puts the current directory
	//into the selection field.
	    case Event.LIST_DESELECT:

		// Both lists consume deselect events, but only the file list changes the field.
		if(fileList == (List)evt.target)
		    setSelectionField(dir);

		  return true;

	    case Event.ACTION_EVENT:

		//OK button selected
		if(evt.target == openButton) {
		    String filename = selectionField.getText();
		    handleSelection(filename);
		    handleOK();
		    return true;

		//Filter button selected.
		} else if(evt.target == filterButton) {
		    // If the folder field was edited away from dir, its text is used as a full path
		    // (append=true). Otherwise the pattern is resolved against dir. A folder field without
		    // a slash does nothing but is still reported as handled.
		    String folder = getFolderField();
		    if(folder != null) {
			if(dir != null) {
    			    if(folder.compareTo(dir) != 0) 
				handleFilter(folder+filterField.getText(), true);
			    else {
				handleFilter(filterField.getText());
			    }
			} else
    			    handleFilter(folder+filterField.getText(), true);
		    };
		    return true; //handled

		//if cancel button selected, then there is no selection by the user.
		} else if(evt.target == cancelButton) {
		    handleQuit();
		    return true;

//TEXT_FIELDS and LISTS only. Check for text fields.
		} else if(evt.target instanceof TextField) {

		    //if the text field is the selection field
		    if(selectionField == evt.target) {
			handleSelection(selectionField.getText());
			handleOK();
			return true;

		    //if the text field is the filter field
		    } else if(filterField == evt.target) { 
			String folder = getFolderField();
			if(folder != null) {
			    if(dir != null) {
    				if(folder.compareTo(dir) != 0) 
				    handleFilter(folder+filterField.getText(), true);
				else {
				    handleFilter(filterField.getText());
				}
			    } else
    				handleFilter(folder+filterField.getText(), true);
			};
			return true;

		    //if the text field is the folder/path field
		    } else if(folderField == evt.target) {
			String folder = getFolderField();
			if(folder != null) {
			    if(dir != null) {
    				if(folder.compareTo(dir) != 0) 
				    handleFilter(folder+filterField.getText(), true);
				else {
				    handleFilter(filterField.getText());
				}
			    } else
    				handleFilter(folder+filterField.getText(), true);
			};
			//handled
			return true;
		    } else {

			//action destination not identified - event target is    
			//an unregistered text field.

			//pass the event through for something capable of handling it
			return false;
		    }

//LISTS only.
		} else if(evt.target instanceof List) {
		    //if the list component is the directory list
		    if(directoryList == evt.target) {
			// For lists, evt.arg is the item text. An empty filter field gives "../", whose empty
			// pattern setFilterEntry turns into "*".
			String newFolder = (String)evt.arg;
    			if(newFolder.compareTo("..") == 0) {
			    handleFilter("../" +
				    getFileName(filterField.getText()));
			} else {
	    		    handleFilter((String)evt.arg + "/" + 
				getFileName(filterField.getText()));
			}
			return true;

		    //if the list component is the file list
		    } else if(fileList == evt.target) {
	    		// An action on the file list selects the file and closes the dialog in one step.
	    		handleSelection((String)(evt.arg));
			handleOK();
			return true;
		    } else {
			//pass the event through for something capable of handling it
			return false;
		    }
		} 

		else
		    return false;

	    default:
		return false;

       }	
    }

    //required by the peer interface
    public void handleEvent(AWTEvent evt) {
    }

/*
 * Setting methods invoked by the FileDialog class.
 */
    public void setFile(String file) {
	if(file == null) {
		this.file = null;
		return;
	}

	// A name is only stored, and put in the selection field, if it exists as a regular file under
	// dir, or under "./" when no folder is set yet, which also lists "./". Names that are not found
	// are ignored.
	if(dir == null) {
		String wd = "./";
		if(new File(wd, file).isFile()) {
		    this.file = file;
		    setSelectionField(file);
		    setDirectory(wd);
		}
	} else 
	    if(new File(dir, file).isFile()) {
		this.file = file;
		setSelectionField(file);
	    }
    }

    public void setDirectory(String directory) {

	if(directory == null) {
	    dir = null;
	    return;
	}

	// Passing the current folder again does not relist, so the selection highlight is kept.
	if(directory.equals(dir))
	    return;

	// A path that is not a directory falls back to "./". If even that is missing, nothing changes.
	if(!new File(directory).isDirectory()) {
	    directory = "./";
		if(!new File(directory).isDirectory())
		    return;
	} 

        // The trailing slash leaves an empty pattern after the last slash, so setFilterEntry lists
        // everything with "*".
        if(directory.endsWith("/"))
	    handleFilter(directory);
	else {
	    handleFilter(directory + "/");
	}
    }

// The methods the host's AWT calls on a FileDialog's peer that this Dialog does not already have.
// The host blocks in FileDialog.show itself and calls setVisible under the tree lock, so the
// dialog is shown, and runs its own modal loop, later on the event thread.
    public void setVisible(final boolean visible) {
	if (visible)
	    EventQueue.invokeLater(new Runnable() {
		public void run() {
		    WindFileDialogPeer.super.setVisible(true);
		}
	    });
	else
	    super.setVisible(false);
    }

    // The dialog keeps the size it packed itself to.
    public void setBounds(int x, int y, int width, int height, int op) {}
    public boolean requestFocus(Component lightweightChild, boolean temporary,
				boolean focusedWindowChangeAllowed, long time, FocusEvent.Cause cause) {
	return requestFocusInWindow();
    }
    public boolean isObscured() { return false; }
    public boolean canDetermineObscurity() { return false; }
    public void coalescePaintEvent(PaintEvent e) {}
    public void updateCursorImmediately() {}
    public boolean handlesWheelScrolling() { return false; }
    public void createBuffers(int numBuffers, BufferCapabilities caps) throws AWTException {
	throw new AWTException("no buffer strategies on this device");
    }
    public Image getBackBuffer() { return null; }
    public void flip(int x1, int y1, int x2, int y2, BufferCapabilities.FlipContents flipAction) {}
    public void destroyBuffers() {}
    public void reparent(ContainerPeer newContainer) {}
    public boolean isReparentSupported() { return false; }
    public void applyShape(Region shape) {}
    public void setZOrder(ComponentPeer above) {}
    public boolean updateGraphicsData(GraphicsConfiguration gc) { return false; }
    public void beginLayout() {}
    public void endLayout() {}
    public void updateAlwaysOnTopState() {}
    public void updateFocusableWindowState() {}
    public void setModalBlocked(Dialog blocker, boolean blocked) {}
    public void updateMinimumSize() {}
    public void updateIconImages() {}
    public void setOpaque(boolean isOpaque) {}
    public void updateWindow() {}
    public void repositionSecurityWarning() {}
    public void blockWindows(java.util.List<Window> windows) {}

//Filter being set programmatically; it is only stored.
    public void setFilenameFilter(FilenameFilter fnf) {
	filter = fnf;
    }

}
