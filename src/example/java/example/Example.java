/*
 * Builds one frame holding a menu bar with a nested submenu and a check item, a row of basic
 * controls, a list, a text area, a scrolled drawing canvas with a popup menu, and a scrollbar. It
 * then wires listeners that print each event they receive to standard output. The constructor does
 * all the building. The menu listener starts the file dialog, printing or exit, and the Dialog
 * button opens a modal dialog. main only constructs the frame and shows it.
 */
package example;

import java.awt.*;
import java.awt.event.*;

/**
 * The application the device would run: one window with each kind of component, a menu bar, a
 * popup, a modal dialog, a file dialog and printing. Each listener prints what it receives.
 */
public class Example extends Frame {

    /**
     * Every listener reports through here, one line per event on standard output.
     */
    static void say(String what) {
        System.out.println(what);
    }

    public static void main(String[] args) {
        new Example().setVisible(true);
    }

    Example() {
        super("Example");
        MenuBar bar = new MenuBar();
        Menu file = new Menu("File");
        Menu edit = new Menu("Edit");
        Menu more = new Menu("More");
        file.add(new MenuItem("Open..."));
        file.add(new MenuItem("Print..."));
        file.addSeparator();
        file.add(new MenuItem("Exit"));
        // Edit's item order matters below: Wrap must stay at index 1, where getItem(1) casts it to
        // CheckboxMenuItem.
        edit.add(new MenuItem("Copy"));
        edit.add(new CheckboxMenuItem("Wrap"));
        more.add(new MenuItem("Deeper"));
        // More is added as an item of Edit, which makes it a submenu after Copy and Wrap.
        edit.add(more);
        bar.add(file);
        bar.add(edit);
        setMenuBar(bar);
        // One listener serves the three menus and tells items apart by their labels, so renaming
        // an item's label also changes which branch it takes.
        ActionListener menus = e -> {
            say("menu " + e.getActionCommand());
            if (e.getActionCommand().equals("Open...")) openFile();
            if (e.getActionCommand().equals("Print...")) print();
            if (e.getActionCommand().equals("Exit")) System.exit(0);
        };
        for (Menu m : new Menu[] {file, edit, more}) {
            m.addActionListener(menus);
        }
        ((CheckboxMenuItem) edit.getItem(1)).addItemListener(e -> say("menu item " + e.getItem() + " " + e.getStateChange()));

        setLayout(new BorderLayout());
        Panel top = new Panel(new FlowLayout(FlowLayout.LEFT));
        Button button = new Button("Press");
        Button modal = new Button("Dialog");
        Label label = new Label("A label", Label.CENTER);
        CheckboxGroup group = new CheckboxGroup();
        Checkbox check = new Checkbox("Check");
        // Red and Blue share the group, so selecting one deselects the other; Red starts selected.
        Checkbox red = new Checkbox("Red", group, true);
        Checkbox blue = new Checkbox("Blue", group, false);
        Choice choice = new Choice();
        choice.add("One");
        choice.add("Two");
        choice.add("Three");
        TextField field = new TextField("text", 12);
        // The flow layout places these left to right in this order, wrapping when the frame is too
        // narrow.
        for (Component c : new Component[] {button, modal, label, check, red, blue, choice, field}) {
            top.add(c);
        }
        add(top, BorderLayout.NORTH);

        // Five visible rows with multiple selection; twelve items make it scroll.
        List list = new List(5, true);
        for (int i = 1; i <= 12; i++) {
            list.add("Item " + i);
        }
        TextArea area = new TextArea("line one\nline two\n", 5, 20);
        // Value 10, visible amount 10, range 0 to 100, so the largest value a user can reach is
        // 100 - 10 = 90.
        Scrollbar scroll = new Scrollbar(Scrollbar.HORIZONTAL, 10, 10, 0, 100);
        // One row of three equal cells with 4 pixel gaps: list, text area and scroll pane.
        Panel middle = new Panel(new GridLayout(1, 3, 4, 4));
        middle.add(list);
        middle.add(area);
        ScrollPane pane = new ScrollPane();
        // The canvas sets itself to 400 by 300, so the pane shows scrollbars when its cell is
        // smaller.
        Drawing drawing = new Drawing();
        pane.add(drawing);
        middle.add(pane);
        add(middle, BorderLayout.CENTER);
        add(scroll, BorderLayout.SOUTH);

        PopupMenu popup = new PopupMenu("Popup");
        popup.add(new MenuItem("Red"));
        popup.add(new MenuItem("Green"));
        popup.addActionListener(e -> say("popup " + e.getActionCommand()));
        // The popup belongs to the canvas, so show is called with the canvas as origin and the
        // mouse point in its coordinates.
        drawing.add(popup);
        drawing.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                say("canvas mouse " + e.getX() + "," + e.getY());
            }
            // The popup opens only on a release that the platform counts as the popup trigger.
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) popup.show(drawing, e.getX(), e.getY());
            }
        });
        drawing.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                say("canvas key " + e.getKeyChar());
            }
        });

        button.addActionListener(e -> say("button " + e.getActionCommand()));
        modal.addActionListener(e -> showDialog());
        // One item listener serves the check box, both radio boxes, the choice and the list;
        // getStateChange gives SELECTED or DESELECTED.
        ItemListener items = e -> say("item " + e.getItem() + " " + e.getStateChange());
        check.addItemListener(items);
        red.addItemListener(items);
        blue.addItemListener(items);
        choice.addItemListener(items);
        list.addItemListener(items);
        list.addActionListener(e -> say("list action " + e.getActionCommand()));
        // The action fires when Enter is pressed in the field; the text listener fires on every
        // change.
        field.addActionListener(e -> say("field action " + field.getText()));
        field.addTextListener(e -> say("field text " + field.getText()));
        // Only the length is printed, which keeps multi-line text on one output line.
        area.addTextListener(e -> say("area text " + area.getText().length()));
        scroll.addAdjustmentListener(e -> say("scrollbar " + e.getAdjustmentType() + " " + e.getValue()));
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                say("window closing");
                System.exit(0);
            }
            public void windowActivated(WindowEvent e) {
                say("window activated");
            }
            public void windowDeactivated(WindowEvent e) {
                say("window deactivated");
            }
            public void windowIconified(WindowEvent e) {
                say("window iconified");
            }
            public void windowDeiconified(WindowEvent e) {
                say("window deiconified");
            }
        });
        setBounds(0, 0, 640, 480);
    }

    void showDialog() {
        // Modal: setVisible below blocks until OK disposes the dialog, so "dialog closed" prints
        // only after it is gone.
        Dialog dialog = new Dialog(this, "Modal", true);
        dialog.setLayout(new FlowLayout());
        dialog.add(new Label("Blocked until OK"));
        Button ok = new Button("OK");
        ok.addActionListener(e -> dialog.dispose());
        dialog.add(ok);
        dialog.setBounds(200, 150, 240, 120);
        dialog.setVisible(true);
        say("dialog closed");
    }

    void openFile() {
        // FileDialog is modal, so setVisible returns after a choice; getDirectory and getFile give
        // null when the user cancels.
        FileDialog dialog = new FileDialog(this, "Open");
        dialog.setVisible(true);
        say("file " + dialog.getDirectory() + " " + dialog.getFile());
    }

    void print() {
        // getPrintJob returns null when the user cancels the print dialog, and nothing is printed
        // then.
        PrintJob job = getToolkit().getPrintJob(this, "Example", null);
        if (job != null) {
            Graphics g = job.getGraphics();
            // printAll draws the frame and its children onto the page; disposing the graphics ends
            // that page before end closes the job.
            printAll(g);
            g.dispose();
            job.end();
            say("printed");
        }
    }

    /** A canvas larger than its scroll pane, drawn with the graphics primitives. */
    static class Drawing extends Canvas {
        Drawing() {
            setSize(400, 300);
            setBackground(Color.white);
        }

        /**
         * Coordinates are canvas pixels; the diagonal runs corner to corner of the 400 by 300
         * area, and the arc spans 270 degrees counterclockwise from 3 o'clock.
         */
        public void paint(Graphics g) {
            g.setColor(Color.blue);
            g.drawLine(0, 0, 399, 299);
            g.drawRect(10, 10, 80, 50);
            g.setColor(Color.red);
            g.fillOval(100, 20, 60, 40);
            g.fillRoundRect(180, 20, 60, 40, 10, 10);
            g.setColor(Color.green);
            g.fillPolygon(new int[] {20, 60, 100}, new int[] {150, 90, 150}, 3);
            g.drawArc(120, 90, 60, 60, 0, 270);
            g.setColor(Color.black);
            g.setFont(new Font("Serif", Font.BOLD, 14));
            g.drawString("Graphics", 200, 120);
        }
    }
}
