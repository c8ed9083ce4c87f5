/*
 * Tests the personal certification form. Each submit names the first missing field, a complete
 * form is accepted and shows the under-review layout, and a newly built screen reloads the draft.
 * Each test starts from a new user, and @Before marks external storage as mounted before every
 * test.
 */
package com.brivano.zuche.module.rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivano.zuche.AppTestBase;
import com.brivano.zuche.OwnerSteps;
import com.brivano.zuche.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RzGrActivityTest extends AppTestBase {

	@Before
	public void sdCard() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Taps the view, then clicks row item in the list dialog it opens; this is used for the photo
	 * source and the document type.
	 */
	private static void choose(View view, int item) {
		view.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, item, item);
	}

	/** Photo n (1..4) from the camera (item 0) or the gallery (item 1). */
	private static void photo(RzGrActivity a, int n, int item) throws Exception {
		// n selects iv1 to iv4 through the array, so any n outside 1 to 4 throws
		// ArrayIndexOutOfBoundsException.
		choose(a.findViewById(new int[] { R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4 }[n - 1]), item);
		// Item 0 uses the camera. Item 1 uses the gallery, which reads photo<n>.png from the cache
		// directory.
		if (item == 0) {
			OwnerSteps.shoot(a, null);
		} else {
			OwnerSteps.pick(a, new File(a.getCacheDir(), "photo" + n + ".png"));
		}
	}

	private static String submit(RzGrActivity a) {
		a.findViewById(R.id.btn).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void eachFieldIsAskedForThenTheRealNameIsUnderReviewAndTheDraftKept() throws Exception {
		newUser("13900000010");
		RzGrActivity a = Robolectric.buildActivity(RzGrActivity.class).setup().get();
		// The checks run through name, id number, ID front and ID back, so each submit reveals the
		// next gap.
		assertEquals("请输入姓名", submit(a));
		((EditText) a.findViewById(R.id.content1)).setText("赵六");
		assertEquals("请输入证件号", submit(a));
		((EditText) a.findViewById(R.id.content3)).setText("520102199001011234");
		assertEquals("请添加身份证(正面)", submit(a));
		photo(a, 1, 0);
		assertEquals("请添加身份证(反面)", submit(a));
		photo(a, 2, 1);
		// After item 1 is chosen for content2, the form asks for the driving licence's front page
		// and then its second page.
		choose(a.findViewById(R.id.content2), 1);
		assertEquals("请添加驾驶证(正页)", submit(a));
		photo(a, 3, 1);
		assertEquals("请添加驾驶证(副页)", submit(a));
		photo(a, 4, 0);
		submit(a);
		waitFor(10014);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.shz_layout).getVisibility());

		// A second screen for the same user opens under review, with name, document type and
		// number filled in again.
		a = Robolectric.buildActivity(RzGrActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.shz_layout).getVisibility());
		assertEquals("赵六", ((TextView) a.findViewById(R.id.content1)).getText().toString());
		assertEquals("驾驶证", ((TextView) a.findViewById(R.id.content2)).getText().toString());
		assertEquals("520102199001011234", ((TextView) a.findViewById(R.id.content3)).getText().toString());
	}

	@Test
	public void aCancelledCameraKeepsTheSlotsPhotoAndAPickedPhotoIsLeftAsItWas() throws Exception {
		newUser("13900000011");
		RzGrActivity a = Robolectric.buildActivity(RzGrActivity.class).setup().get();
		((EditText) a.findViewById(R.id.content1)).setText("赵六");
		((EditText) a.findViewById(R.id.content3)).setText("520102199001011234");
		photo(a, 1, 0);
		photo(a, 2, 1);
		// A cancelled camera on slot 1 keeps the earlier shot, so the submit still succeeds. The
		// gallery file used for slot 2 stays untouched.
		choose(a.findViewById(R.id.iv1), 0);
		OwnerSteps.cancel(a);
		submit(a);
		waitFor(10014);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(OwnerSteps.untouched(new File(a.getCacheDir(), "photo2.png")));
	}
}
