package com.gartetor.donghua.ui;

import static com.gartetor.donghua.TestSupport.*;
import static com.gartetor.donghua.ui.HomeTest.grid;
import static com.gartetor.donghua.ui.HomeTest.started;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.chaoxing.util.ConstantModule;
import com.gartetor.donghua.R;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.LoginActivity;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	static ShadowActivity.IntentForResult scanFromTile(MainActivity activity) throws Exception {
		grid(activity, 2).getChildAt(0).performClick();
		started(activity);
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	static void scanned(MainActivity activity, ShadowActivity.IntentForResult scan, String text) {
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static MainActivity launchWithScanTile() {
		store(SaveLoginInfo.getSchoolId(app()), SaveLoginInfo.getUsername(app()), channel(app().getString(R.string.site_id_scan), "扫一扫", 10, 1));
		return launch().get();
	}

	@Test
	public void scanTileStartsScannerAndResultsAreRouted() throws Exception {
		login("u1", 775, SaveLoginInfo.LOGIN_ONLINE);
		MainActivity activity = launchWithScanTile();
		ShadowActivity.IntentForResult scan = scanFromTile(activity);
		assertEquals(CaptureActivity2.class.getName(), scan.intent.getComponent().getClassName());
		assertEquals(991, scan.requestCode);
		scanned(activity, scan, "BORROWMACHINE:42");
		ShadowActivity.IntentForResult loader = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CaptureISBNLoading.class.getName(), loader.intent.getComponent().getClassName());
		assertEquals(993, loader.requestCode);
		started(activity);
		scanned(activity, scan, "http://book.example/1");
		assertEquals(Intent.ACTION_VIEW, started(activity).getAction());
		scanned(activity, scan, "ISBN 978-7-111-21382-6");
		assertEquals("ISBN 978-7-111-21382-6", started(activity).getStringExtra("CaptureIsbn"));
		scanned(activity, scan, "hello");
		assertNull(started(activity));
		assertEquals(app().getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void scannedIsbnWaitsForLogin() throws Exception {
		login("guest", 775, SaveLoginInfo.UNLOGIN);
		MainActivity activity = launchWithScanTile();
		scanned(activity, scanFromTile(activity), "7111213823");
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		started(activity);
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(CaptureISBNLoading.class.getName(), started(activity).getComponent().getClassName());
	}

	@Test
	public void launchWithScannedIsbnOpensLoaderOnceLoginServiceBinds() {
		login("u1", 775, SaveLoginInfo.LOGIN_ONLINE);
		bindServices();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("CaptureIsbn", "7111213823")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7111213823", started(activity).getStringExtra("CaptureIsbn"));
	}

	@Test
	public void manualIsbnPanelSearchesAndHides() throws Exception {
		MainActivity activity = launchWithScanTile();
		ShadowActivity.IntentForResult scan = scanFromTile(activity);
		View panel = activity.findViewById(R.id.manualInputIsbn);
		EditText etIsbn = (EditText) activity.findViewById(R.id.etISBN);
		int[] closers = { R.id.btnCancel, R.id.tvTop, R.id.tvBottom, 0 };
		for (int closer : closers) {
			shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("inputIsbn", true));
			assertEquals(View.VISIBLE, panel.getVisibility());
			if (closer == 0) {
				activity.onBackPressed();
				assertFalse(activity.isFinishing());
			} else {
				activity.findViewById(closer).performClick();
			}
			assertEquals(View.GONE, panel.getVisibility());
		}
		shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("inputIsbn", true));
		activity.findViewById(R.id.btnSearch).performClick();
		assertEquals("请输入ISBN号", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, panel.getVisibility());
		etIsbn.setText("9787111213826");
		etIsbn.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("9787111213826", started(activity).getStringExtra("CaptureIsbn"));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void alreadyAddedDialogOpensBookshelfOrScansAgain() throws Exception {
		MainActivity activity = launchWithScanTile();
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			activity.onActivityResult(993, 1, null);
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(app().getString(R.string.already_add_to_bookshelf), shadowOf(dialog).getMessage());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(CaptureActivity2.class.getName(), started(activity).getComponent().getClassName());
		assertEquals(com.chaoxing.bookshelf.BookShelf.class.getName(), started(activity).getComponent().getClassName());
		ConstantModule.BookShelfAction = "com.example.BOOKSHELF";
		try {
			activity.onActivityResult(993, 1, null);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("com.example.BOOKSHELF", started(activity).getAction());
		} finally {
			ConstantModule.BookShelfAction = null;
		}
	}

}
