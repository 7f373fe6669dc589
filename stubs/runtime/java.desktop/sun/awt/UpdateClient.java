/*
 * Stand-in for the old runtime's sun.awt.UpdateClient.
 */
package sun.awt;

/**
 * A client of the ScreenUpdater.
 */
public interface UpdateClient {

    /**
     * Called on the updater's thread when an update the client asked for is due.
     */
    public void updateClient(Object arg);

    /**
     * Of the clients due at the same time, those of higher priority are updated first.
     */
    public int updatePriority();
}
