/*
 * Tests BitmapBackupManager under Robolectric through backup and restore, and by reflection
 * through its private context, bitmaps map and handler. The tests expect a backed-up bitmap to
 * wait in the pending map until a handler thread writes it to a .bak file in the photo_backup
 * cache folder and recycles it. While it waits, restore hands back that same bitmap, which the
 * write then leaves unrecycled; after the write, restore decodes the file once and deletes it.
 * Several tests hold the manager's monitor so that calls made inside it are all done before the
 * writer runs.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BitmapBackupManagerTest {
	/**
	 * The instance is shared across tests, so each test uses its own backup name.
	 */
	private final BitmapBackupManager manager = BitmapBackupManager.getInstance(RuntimeEnvironment.getApplication());

	/** The manager keeps the context of the first test that created it, so its cache dir is used. */
	private File backupFile(String name) {
		Context context = ReflectionHelpers.getField(manager, "context");
		return new File(new File(context.getCacheDir(), "photo_backup"), name + ".bak");
	}

	/**
	 * A 4 by 3 bitmap of one colour with one blue pixel at (1, 2), so a decoded copy can be
	 * checked for size, fill and pixel position.
	 */
	private static Bitmap bitmap(int color) {
		Bitmap bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(color);
		bmp.setPixel(1, 2, Color.BLUE);
		return bmp;
	}

	/**
	 * Waits until the handler thread has finished every queued write: runBackup drops the pending
	 * entry and then releases the handler once nothing is pending.
	 */
	private void awaitWritten(String name) throws InterruptedException {
		// Polls every 10 ms for up to 10 seconds, reading both fields under the manager's lock so
		// they are seen together; done means nothing pending and no handler.
		long deadline = System.currentTimeMillis() + 10_000;
		while (true) {
			synchronized (manager) {
				Map<String, Bitmap> pending = ReflectionHelpers.getField(manager, "bitmaps");
				if (pending.isEmpty() && ReflectionHelpers.getField(manager, "handler") == null) {
					break;
				}
			}
			assertTrue("backup of " + name + " not written in time", System.currentTimeMillis() < deadline);
			Thread.sleep(10);
		}
		assertTrue(backupFile(name).exists());
	}

	@Test
	public void restoreBeforeWriteReturnsSameBitmapNotRecycled() throws InterruptedException {
		Bitmap bmp = bitmap(Color.RED);
		Bitmap restored;
		synchronized (manager) { // holds the handler thread off until restore has taken the bitmap
			manager.backup("early", bmp);
			restored = manager.restore("early");
		}
		assertSame(bmp, restored);
		awaitWritten("early");
		// The bitmap was handed out by restore, so the write leaves it usable.
		assertFalse(bmp.isRecycled());
	}

	@Test
	public void backupAgainAfterEarlyRestoreLeavesRestoredBitmapAndWritesTheNewOne() throws InterruptedException {
		Bitmap first = bitmap(Color.RED);
		Bitmap again = bitmap(Color.BLACK);
		synchronized (manager) { // both backups are queued before the first write ends
			manager.backup("again", first);
			assertSame(first, manager.restore("again"));
			manager.backup("again", again);
		}
		awaitWritten("again");
		// The first bitmap, taken by restore, stays usable; the second was written and recycled,
		// and restore decodes black from its file.
		assertFalse(first.isRecycled());
		assertTrue(again.isRecycled());
		assertEquals(Color.BLACK, manager.restore("again").getPixel(0, 0));
	}

	@Test
	public void restoreAfterWriteDecodesFileOnce() throws InterruptedException {
		Bitmap bmp = bitmap(Color.GREEN);
		manager.backup("late", bmp);
		awaitWritten("late");
		// With no restore in between, the written bitmap is recycled.
		assertTrue(bmp.isRecycled());

		Bitmap restored = manager.restore("late");
		assertNotNull(restored);
		assertEquals(4, restored.getWidth());
		assertEquals(3, restored.getHeight());
		assertEquals(Color.GREEN, restored.getPixel(0, 0));
		assertEquals(Color.BLUE, restored.getPixel(1, 2));
		// Restore consumes the backup: the file is gone and a second restore gives null.
		assertFalse(backupFile("late").exists());
		assertNull(manager.restore("late"));
	}

	@Test
	public void unknownNameGivesNull() {
		assertNull(manager.restore("never_backed_up"));
	}

	@Test
	public void secondBackupOfPendingNameIsIgnored() throws InterruptedException {
		Bitmap first = bitmap(Color.RED);
		Bitmap second = bitmap(Color.BLACK);
		synchronized (manager) {
			manager.backup("twice", first);
			manager.backup("twice", second);
			// A backup of a name that is still pending leaves the first bitmap in the map.
			assertSame(first, ReflectionHelpers.<Map<String, Bitmap>>getField(manager, "bitmaps").get("twice"));
		}
		awaitWritten("twice");
		// Only the first bitmap is written and recycled; the second is untouched and the file
		// holds red.
		assertTrue(first.isRecycled());
		assertFalse(second.isRecycled());
		assertEquals(Color.RED, manager.restore("twice").getPixel(0, 0));
	}
}
