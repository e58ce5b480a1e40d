/*
 * Messenger that shows the message as a short toast through the application context. Only the
 * message text reaches the toast.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import app.extensions.AppContextKt;
import kotlin.jvm.functions.Function0;

public final class Toaster implements Messenger {
    public static final Toaster INSTANCE = new Toaster();

    @Override
    public final void showMessageWithUndo(String message, Function0 action) {
        // The undo variant delegates with "Undo" as the action text.
        this.showMessageWithAction(message, "Undo", action);
    }
    

    @Override
    public final void showMessageWithAction(String message, String actionText, Function0 clickAction) {
        // A null app context shows nothing, and any exception while making or showing the toast is
        // swallowed.
        try {
            final Context context = AppContextKt.getAppContext();
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable e) {
        }
    }
}
