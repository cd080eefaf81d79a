package com.obvofen.cmmbphone1;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: mvn -q test -Dtest=Launcher [-Dreceiver.world=FILE]. RootView starts as the
 * launcher starts it, finds and connects to the receiver stand-in, then the window and each open
 * dialog go to target/screen-*.png and what they show is printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTest {

	@Test
	public void run() throws Exception {
		RootView root = start();
		shoot(root.getWindow().getDecorView(), "target/screen-main.png");
		System.out.println("Receiver: " + (com.obvofen.phware.MTEngine.sharedObject().isConnected()
				? "connected to " + RootView.devicessid + " at " + RootView.ipAddress_tar : "not connected"));
		ListView list = (ListView) root.findViewById(R.id.chlstview);
		System.out.println("Channels: " + list.getAdapter().getCount() + " (list header included)");
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.textchannel) != null) {
				System.out.println("  " + text(row, R.id.textchannel));
			}
		}
		int n = 0;
		for (Dialog d : dialogs()) {
			View v = d.getWindow().getDecorView();
			shoot(v, "target/screen-dialog-" + ++n + ".png");
			TextView status = (TextView) v.findViewById(R.id.inittxtview);
			System.out.println("Dialog " + n + (status != null ? ": " + status.getText() : ""));
		}
	}

	static void shoot(View v, String path) throws Exception {
		Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
				Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream(path);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot: " + path);
	}
}
