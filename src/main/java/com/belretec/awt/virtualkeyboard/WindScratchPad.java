package com.belretec.awt.virtualkeyboard;

import java.awt.Component;
import java.awt.TextArea;
import java.awt.event.KeyEvent;

/**
 * 
 * Scratch pad whose content is a TextArea.
 */
public class WindScratchPad implements ScratchPadInterface {
	private TextArea defaultScratchPad = null;
	
	public Component getComponent(){
		// The text area is created on first use. getText and setText rely on getComponent having
		// been called first.
		if(defaultScratchPad == null){
			defaultScratchPad = new TextArea("", 3, 20, TextArea.SCROLLBARS_VERTICAL_ONLY);
		}
		return defaultScratchPad;
	}
	public void keyPressed(KeyEvent evt){}
	public void keyTyped(KeyEvent evt){}
	
	public String getText(){
		return defaultScratchPad.getText();
	}
	
	/**
	 * The caret goes to the end, so the keys tapped next are added after the text.
	 */
	public void setText(String value){
		defaultScratchPad.setText(value);
		defaultScratchPad.setCaretPosition(value.length());
	}
	
	public void dispatchTargetListeners(KeyEvent evt){}
}
// End of file
