/*
 * Covers the app's outward paths: the share intent and its copied image, the asset copier's reuse
 * rule, the More Games page address and banner, the rate prompt's timing and buttons, the stored
 * recommendation dialog, and StringUtils.join. Timing tests write RatePrefs' last rate time
 * relative to the current clock and allow a minute's slack. The recommendation tests drive
 * RecommendPrefs and the dialogs directly, without launching the game.
 */
package com.bribenix.game.bubble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribenix.api.promptclient.common.AssetCopier;
import com.bribenix.api.promptclient.common.StringUtils;
import com.bribenix.api.promptclient.more.MoreActivity;
import com.bribenix.api.promptclient.more.MoreHooks;
import com.bribenix.api.promptclient.prompt.RateActivity;
import com.bribenix.api.promptclient.prompt.RatePrefs;
import com.bribenix.api.promptclient.prompt.RecommendActivity;
import com.bribenix.api.promptclient.prompt.RecommendInfo;
import com.bribenix.api.promptclient.prompt.RecommendPrefs;
import com.bribenix.api.promptclient.prompt.StreamUtils;
import com.bribenix.game.bubblemaniac.R;
import com.google.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

public class ShareAndPromptTest extends GameTest {
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000.
	 */
	static final long DAY = 86400000L;

	static byte[] asset() throws Exception {
		// Reads the packaged adver.jpg whole; try-with-resources closes the stream even if reading
		// fails.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("adver.jpg")) {
			return in.readAllBytes();
		}
	}

	@Test
	public void shareSendsTheCopiedImageWithTheText() throws Exception {
		launchToMenu();
		tap(SHARE);
		// getNextStartedActivity hands back the next intent not yet read, here the share just
		// sent.
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/jpeg", sent.getType());
		assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_TEXT));
		// The EXTRA_STREAM Uri's path is the copy on disk, compared byte for byte with the asset.
		File image = new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertArrayEquals(asset(), Files.readAllBytes(image.toPath()));

		// a second share reuses the copy
		Files.write(image.toPath(), new byte[] { 1 });
		play(CLASSIC);
		board(new int[] { 90 }, new int[] { 1 });
		frames(200);
		// After the level ends past the line, the result panel's third button shares.
		tap(380, 494);
		sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(1, Files.size(image.toPath()));
	}

	@Test
	public void theCopierKeepsAFileOfEqualLengthAndRewritesAnother() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		byte[] asset = asset();
		File image = new File(AssetCopier.getAssetPath(context, "adver.jpg"));
		// Clearing assetCopied makes the copier look at the file again, as on a new process.
		setStatic(AssetCopier.class, "assetCopied", false);
		byte[] same = new byte[asset.length];
		Files.write(image.toPath(), same);
		AssetCopier.getAssetPath(context, "adver.jpg");
		// A file of the asset's length but other content is kept, so the copier goes by length
		// only.
		assertArrayEquals(same, Files.readAllBytes(image.toPath()));

		setStatic(AssetCopier.class, "assetCopied", false);
		// A 3-byte file differs in length, so the asset is written over it.
		Files.write(image.toPath(), new byte[] { 1, 2, 3 });
		AssetCopier.getAssetPath(context, "adver.jpg");
		assertArrayEquals(asset, Files.readAllBytes(image.toPath()));
	}

	@Test
	public void moreGamesLoadsTheAddressWithTheInstalledPackagesAndAddsTheBanner() throws Exception {
		PackageInfo other = new PackageInfo();
		// A second installed package, which must appear in the exclude list beside the game's own.
		other.packageName = "com.hz.game.puzzle";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
		launchToMenu();
		tap(MORE);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The tap also sets MoreHooks.hook to the game's AdManager.
		assertEquals(AdManager.INSTANCE, MoreHooks.hook);

		MoreActivity more = Robolectric.buildActivity(MoreActivity.class, intent).setup().get();
		ViewGroup content = more.findViewById(android.R.id.content);
		LinearLayout layout = (LinearLayout) content.getChildAt(0);
		String url = shadowOf((WebView) layout.getChildAt(0)).getLastLoadedUrl();
		String prefix = "http://moreapps.gamestudio.example/games/more.php?exclude=";
		assertTrue(url.startsWith(prefix));
		// Takes the text between exclude= and the first &, split on semicolons, then sorts it, as
		// the order of installed packages is not fixed.
		String[] packages = url.substring(prefix.length(), url.indexOf('&')).split(";");
		Arrays.sort(packages);
		assertArrayEquals(new String[] { "com.bribenix.game.bubblemaniac", "com.hz.game.puzzle" }, packages);
		// The query ends with the game's own package as from and the platform's SDK level.
		assertTrue(url.endsWith("&from=com.bribenix.game.bubblemaniac&sdk=35"));
		assertTrue(layout.getChildAt(1) instanceof AdView);
		// The banner's request field must be set, so an ad was asked for.
		assertNotNull(get(layout.getChildAt(1), "request"));
	}

	@Test
	public void aClearedLevelOpensTheRatePromptOnceItIsDue() throws Exception {
		launchToMenu();
		// Four days back is long enough while the rate button has never been clicked.
		RatePrefs.setLastRateTime(activity, System.currentTimeMillis() - 4 * DAY);
		play(CLASSIC);
		int colour = shooter().getColorIndex();
		board(new int[] { 4, 5 }, new int[] { colour, colour });
		fire(240, 300);
		frames(200);
		// 240,494 is RESULT_NEXT; moving on from the cleared level is what opens the due prompt.
		tap(240, 494);
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(RateActivity.class.getName(), rate.getComponent().getClassName());
		assertTrue(rate.getStringExtra("msg").contains("I cleared 1 level in Classic Mode"));
		assertTrue(new File(rate.getStringExtra("file")).exists());
		// Opening the prompt stamps the last rate time with now, within a minute.
		assertEquals(System.currentTimeMillis(), RatePrefs.getLastRateTime(activity), 60000);
	}

	@Test
	public void theRatePromptWaitsADayAtFirstAndSixDaysAfterAClick() throws Exception {
		launchToMenu();
		activity.showRatePrompt();
		assertNull(shadowOf(activity).getNextStartedActivity());
		// With nothing stored, the first call shows nothing and records a time two days in the
		// past.
		assertEquals(System.currentTimeMillis() - 2 * DAY, RatePrefs.getLastRateTime(activity), 60000);

		RatePrefs.setLastRateTime(activity, System.currentTimeMillis() - 4 * DAY);
		RatePrefs.setRateClicked(activity, true);
		// Once the rate button has been clicked, a four-day gap no longer opens the prompt, while
		// seven days below does.
		activity.showRatePrompt();
		assertNull(shadowOf(activity).getNextStartedActivity());

		RatePrefs.setLastRateTime(activity, System.currentTimeMillis() - 7 * DAY);
		activity.showRatePrompt();
		assertEquals(RateActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRateButtonsOpenTheMarketShareOrCancelAndRecordTheChoice() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class).putExtra("msg", "hi");
		RateActivity rate = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
		rate.findViewById(R.id.dialog_rate_btn).performClick();
		// The rate button opens the market page for the game's own package, records the click and
		// closes.
		assertEquals("market://details?id=com.bribenix.game.bubblemaniac",
				shadowOf(rate).getNextStartedActivity().getDataString());
		assertTrue(RatePrefs.isRateClicked(rate));
		assertTrue(rate.isFinishing());

		// Each button gets a fresh activity, since each click finishes the one before.
		rate = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
		rate.findViewById(R.id.dialog_cancel_btn).performClick();
		// Cancel leaves the click flag false, so the shorter wait still applies.
		assertFalse(RatePrefs.isRateClicked(rate));
		assertTrue(rate.isFinishing());

		rate = Robolectric.buildActivity(RateActivity.class, intent).setup().get();
		rate.findViewById(R.id.dialog_share_btn).performClick();
		Intent sent = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("hi", sent.getStringExtra(Intent.EXTRA_TEXT));
		// Share also records the click and sends the msg extra as its text.
		assertTrue(RatePrefs.isRateClicked(rate));
	}

	@Test
	public void aStoredRecommendationOpensWithItsTextAndItsLinks() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		StreamUtils.showPrompt(host);
		// Nothing stored yet, so there is no link and no activity starts.
		assertNull(shadowOf(host).getNextStartedActivity());

		// Arguments as the asserts use them: id 3, icon, title, description and link, then one
		// more string.
		RecommendPrefs.save(host, new RecommendInfo(3, "icon.png", "Puzzle", "A puzzle game", "market://details?id=p", "p"));
		StreamUtils.showPrompt(host);
		Intent intent = shadowOf(host).getNextStartedActivity();
		RecommendActivity dialog = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		assertEquals("Puzzle", ((TextView) dialog.findViewById(R.id.r_dlg_title)).getText().toString());
		assertEquals("A puzzle game", ((TextView) dialog.findViewById(R.id.r_dlg_desc)).getText().toString());
		// the icon's host can't be reached: the loader ends on its IOException
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getClass().getSimpleName().equals("IconLoader")) {
				thread.join(10000);
			}
		}
		dialog.findViewById(R.id.r_dlg_download).performClick();
		// Download opens the stored link and closes the dialog.
		assertEquals("market://details?id=p", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertTrue(dialog.isFinishing());

		dialog = Robolectric.buildActivity(RecommendActivity.class, intent).setup().get();
		dialog.findViewById(R.id.r_dlg_cancel).performClick();
		assertTrue(dialog.isFinishing());
		// Cancel closes the dialog without starting anything.
		assertNull(shadowOf(dialog).getNextStartedActivity());
	}

	@Test
	public void savingARecommendationWithoutExtrasKeepsTheEarlierOnes() {
		Context context = RuntimeEnvironment.getApplication();
		RecommendInfo info = new RecommendInfo(1, "a.png", "A", "first", "link", "t");
		info.extra = "kept";
		RecommendPrefs.save(context, info);
		// This second save carries no extra; loading then gives id 2 but still the first save's
		// extra, while extra2, never set, stays null.
		RecommendPrefs.save(context, new RecommendInfo(2, "b.png", "B", "second", "link2", "t"));
		RecommendInfo loaded = RecommendPrefs.load(context);
		assertEquals(2, loaded.id);
		assertEquals("kept", loaded.extra);
		assertNull(loaded.extra2);
	}

	@Test
	public void joinPutsTheSeparatorBetweenElementsOnly() {
		// An empty list gives an empty string, and one element gets no separator.
		assertEquals("", StringUtils.join(";", Arrays.asList()));
		assertEquals("a", StringUtils.join(";", Arrays.asList("a")));
		assertEquals("a;b;c", StringUtils.join(";", Arrays.asList("a", "b", "c")));
	}
}
