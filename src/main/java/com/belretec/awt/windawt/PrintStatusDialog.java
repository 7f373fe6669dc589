/*
 * Shows a modal dialog with a message label and one or two buttons, and records which button
 * closed it. Each button's action command is its own label, so after show returns, getCommand
 * yields the pressed label, which createPrintJob compares with the label it supplied.
 */
package com.belretec.awt.windawt;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Modal dialog showing a print status or warning message with buttons.
 */
public class PrintStatusDialog extends Dialog implements ActionListener
{
    Panel buttonPanel;
    String command;

    PrintStatusDialog(Frame parent, String title, String message)
    {
        // Being modal, show() blocks until actionPerformed hides the dialog.
        super(parent, title, true); // modal = true
	setLayout(new BorderLayout());

	Label label = new Label(message);
	add("Center", label);

	buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	add("South", buttonPanel);
    }


    /**
     * Create a single button dialog.
     */
    public PrintStatusDialog(Frame parent, String title, String message,
	String button)
    {
	this(parent, title, message);

	Button ok = new Button(button);
	ok.setActionCommand(button);
	buttonPanel.add(ok);
	ok.addActionListener(this);

	pack();
    }

    /**
     * Create a double button dialog.
     */
    public PrintStatusDialog(Frame parent, String title, String message,
	String button1, String button2)
    {
	// Builds the one-button form first, then adds the second button and packs again so the dialog
	// grows to fit it.
	this(parent, title, message, button1);

	Button ok = new Button(button2);
	ok.setActionCommand(button2);
	buttonPanel.add(ok);
	ok.addActionListener(this);

	pack();
    }


    public void actionPerformed(ActionEvent evt) {
	// The command is stored before hiding so it is already set when show returns to the caller.
	command = evt.getActionCommand();
	hide();
    }

    public String getCommand() {
	return command;
    }
}
