/*
 * Posted by LoadStateTask to the main thread, it applies the loaded state by calling the dialog's
 * three update methods in order; an exception in one skips the ones after it.
 */
package app.ui;

class RefreshUiTask implements Runnable
{
    private final LoadStateTask loadTask;
    RefreshUiTask(LoadStateTask loadTask ){
        this.loadTask = loadTask;
    }

    @Override
    public void run()
    {
        try
        {
            loadTask.dialog.updateGDriveSection(loadTask.view);
            loadTask.dialog.updateAutoSection(loadTask.view);
            loadTask.dialog.updateDefaultSection(loadTask.view);
        }
        catch ( Exception ex)
        {

        }
    }
}
