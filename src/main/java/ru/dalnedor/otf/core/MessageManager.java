/*
 * Shows simple alert dialogs for errors and messages from any screen. Every overload ends in the
 * four-argument showDialog. The error variants fix the title, and for a socket timeout they show a
 * fixed lost-connection text instead of the exception message.
 */
package ru.dalnedor.otf.core;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import java.net.SocketTimeoutException;

import ru.dalnedor.otf.core.settings.ColorManager;

public class MessageManager {

	public static void showErrorDialog(Activity activity, Throwable e){
		if(e instanceof SocketTimeoutException){
			showDialog(activity, "Ошибка", "Потеряно соединение с сервером");
		}else {
			showDialog(activity, "Ошибка", e.getLocalizedMessage());
		}
	}

	public static void showErrorDialog(Context context, String message){
		showDialog(context, "Ошибка", message);
	}

	public static void showCloseErrorDialog(Activity activity, String message){
		showDialog(activity, "Ошибка", message, true);
	}

	public static void showCloseErrorDialog(Activity activity, Throwable e){
		if(e instanceof SocketTimeoutException){
			showDialog(activity, "Ошибка", "Потеряно соединение с сервером", true);
		}else {
			showDialog(activity, "Ошибка", e.getLocalizedMessage(), true);
		}
	}

	public static void showDialog(Context context, String message){
		showDialog(context, "", message);
	}

	public static void showDialog(Context context, String title, String message){
		showDialog(context, title, message, false);
	}

	/**
	 * Does nothing for a null context. With finishOnClose the dialog cannot be dismissed by back
	 * or an outside touch, and OK finishes the activity when the context is one; otherwise OK just
	 * cancels the dialog.
	 */
	public static void showDialog(Context context, String title, String message, boolean finishOnClose){
		if (context == null) {
			return;
		}

		AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(title)
				.setMessage(message)
				.setCancelable(!finishOnClose)
				.setPositiveButton("ОК", (dialog, which) -> {
					if (finishOnClose && context instanceof Activity) {
						((Activity) context).finish();
					} else {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog = ad.create();
		// The positive button exists only once the dialog is shown, so its accent color is applied
		// in the show listener.
		alertDialog.setOnShowListener(dialog -> alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ColorManager.getAccentColor(context)));
		try{
			alertDialog.show();
		}catch (WindowManager.BadTokenException e){
			//Сообщение вывести не удалось.
		}
	}
}
