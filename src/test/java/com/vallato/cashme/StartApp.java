package com.vallato.cashme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallato.cashme.activity.BaseActivity;
import com.vallato.cashme.activity.MainActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app in its host, Robolectric, as a launcher does, against the
 * backend stand-in; saves a screenshot of the first screen to target/screen.png and prints its texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		final MainActivity main = launch();
		// Waits until the amount range has arrived from the start-up sync.
		waitFor(() -> BaseActivity.GParam.getPaAmountRange() != null);
		// Half a second of real time lets late replies post, and the waitFor that follows moves
		// the looper once so they run.
		Thread.sleep(500);
		waitFor(() -> true);
		View v = main.getWindow().getDecorView();
		// The decor view draws real pixels only because the class uses the NATIVE graphics mode.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// FileOutputStream does not create folders, so target/ must already exist.
		try (FileOutputStream o = new FileOutputStream("target/screen.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("Screen saved to target/screen.png; it shows:");
		print(v);
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
