package app.tables20;

public class DialogShower extends DialogAction{

    public final androidx.appcompat.app.c_2 dialog;

    public DialogShower(androidx.appcompat.app.c_2 dialog) {
        super("");
        this.dialog = dialog;
    }

    @Override
    public void showDialog(){
        dialog.show();
    }
}
