package com.belretec.awt.windawt;

/**
 * A listener for events that happen when modality changes
 *
 */
public interface ModalityListener {
  /**
   * Called when a new modal dialog is pushed on the stack
   * @param evt   event that happened
   */
  void modalityPushed(ModalityEvent evt);

  /**
   * Called when a modal dialog is popped off the stack
   * @param evt   event that happened
   */
  void modalityPopped(ModalityEvent evt);
}
