/*
 * Tests the recommended-apps dialog that opens when a union icon is tapped. Shared state comes
 * from AdAgentTest: the activity, idle and waitFor, start and stop around each test, and the
 * apkFails switch that makes APK downloads fail. The dialog's action label at R.id.p moves through
 * download, install and open states. install registers the downloaded APK and a launcher entry
 * with the shadow package manager, and tapAction presses R.id.h and returns the Intent it started.
 */
package jalsavo;

import static ad.AdAgentTest.activity;
import static ad.AdAgentTest.idle;
import static ad.AdAgentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brilavan.ad.common.ADManager;
import com.qapp.appunion.sdk.R;
import com.qapp.appunion.sdk.newapi.e_2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

import ad.AdAgentTest;
import helpers.ApkFiles;

/** The recommended apps dialog that a tap on a union video icon opens. */
@RunWith(RobolectricTestRunner.class)
public class JalsaVoDialogTest {

    @Before
    public void setUp() throws Exception {
        AdAgentTest.start();
        // Static fields set before any icon is opened, so every dialog in these tests is built
        // with this style and type.
        e_2.style = "jalsaVo";
        e_2.type = 1;
    }

    @After
    public void tearDown() throws Exception {
        AdAgentTest.stop();
    }

    /** Opens the icon of the position and taps it: the dialog shows that icon's first app. */
    static JalsaVoDialog tapIcon(String position, int viewId) {
        ADManager.loadAd(position);
        // Each idle runs the posted load or open before the next step, so the icon view exists
        // when it is clicked.
        idle();
        ADManager.openAd(position, "", "");
        idle();
        activity.findViewById(viewId).performClick();
        // The tap's dialog is the latest one Robolectric recorded; the cast fails if it is of
        // another type.
        return (JalsaVoDialog) ShadowDialog.getLatestDialog();
    }

    static String action(JalsaVoDialog dialog) {
        return ((TextView) dialog.findViewById(R.id.p)).getText().toString();
    }

    /** Lets the downloaded APK of the dialog's app be read as, and installed as, the package. */
    static void install(JalsaVoDialog dialog, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // The archive info is keyed by the path where the dialog's APK is stored, so reading that
        // file yields the package.
        pm.setPackageArchiveInfo(ApkFiles.getFile(activity, dialog.nativeData.getApkUrl()).getPath(), info);
        pm.installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        // A launcher Intent for the package now resolves to packageName + ".Main", which lets the
        // dialog open the app.
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), launcher);
    }

    static Intent tapAction(JalsaVoDialog dialog) {
        dialog.findViewById(R.id.h).performClick();
        idle();
        // Returns null when the tap started no activity.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void iconTapDownloadsTheAppInstallsItAndOpensItOnceInstalled() throws Exception {
        JalsaVoDialog dialog = tapIcon("union_mini_video", com.libAD.Vigame.R.id.icon_mini_video);
        // The dialog shows the position's first app, with four apps in the grid at R.id.j.
        assertEquals("vi_mini_video 1", ((TextView) dialog.findViewById(R.id.r)).getText().toString());
        assertEquals(4, ((GridView) dialog.findViewById(R.id.j)).getAdapter().getCount());
        // Waits until the label reads "安装" and the app's image at R.id.n is loaded; the progress
        // bar is then at 100.
        waitFor(() -> action(dialog).equals("安装") && ((ImageView) dialog.findViewById(R.id.n)).getDrawable() != null);
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.o)).getProgress());
        Intent installer = tapAction(dialog);
        // The install Intent carries the APK MIME type and points at the downloaded file.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(ApkFiles.getFile(activity, dialog.nativeData.getApkUrl()).getPath(), installer.getData().getPath());

        install(dialog, "com.example.minigame");
        // R.id.i dismisses the dialog. Tapping the icon again reshows the same dialog, whose label
        // now reads "打开" because the package is installed.
        dialog.findViewById(R.id.i).performClick();
        assertFalse(dialog.isShowing());
        activity.findViewById(com.libAD.Vigame.R.id.icon_mini_video).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("打开", action(dialog));
        assertEquals("com.example.minigame", tapAction(dialog).getPackage());
    }

    @Test
    public void appInstalledBeforeItsDownloadEndsIsOpened() throws Exception {
        JalsaVoDialog dialog = tapIcon("union_mini_video", com.libAD.Vigame.R.id.icon_mini_video);
        // The package is installed while the download is still running. The wait ends when the
        // label stops showing a percentage, and it then reads "打开".
        install(dialog, "com.example.minigame");
        waitFor(() -> !action(dialog).endsWith("%"));
        assertEquals("打开", action(dialog));
        assertEquals("com.example.minigame", tapAction(dialog).getPackage());
    }

    @Test
    public void nextAppIsInstalledNotTheOneShownBefore() throws Exception {
        JalsaVoDialog dialog = tapIcon("union_mini_video", com.libAD.Vigame.R.id.icon_mini_video);
        waitFor(() -> action(dialog).equals("安装"));
        install(dialog, "com.example.minigame");
        dialog.dismiss();
        activity.findViewById(com.libAD.Vigame.R.id.icon_mini_video).performClick();
        assertEquals("打开", action(dialog));
        dialog.dismiss();

        // The same dialog instance is reused for another position's icon and now shows that
        // position's first app.
        assertTrue(dialog == tapIcon("union_icon", com.libAD.Vigame.R.id.icon_chouj));
        assertEquals("vi_icon 1", ((TextView) dialog.findViewById(R.id.r)).getText().toString());
        waitFor(() -> action(dialog).equals("安装"));
        Intent installer = tapAction(dialog);
        // The install Intent points at the new app's APK, not at the previously installed one.
        assertEquals(ApkFiles.getFile(activity, dialog.nativeData.getApkUrl()).getPath(), installer.getData().getPath());
    }

    @Test
    public void failedDownloadIsRetriedFromTheButton() throws Exception {
        // With apkFails set, the download ends with the label "下载失败". After the switch is reset,
        // R.id.h starts a new download that completes.
        AdAgentTest.apkFails = true;
        JalsaVoDialog dialog = tapIcon("union_mini_video", com.libAD.Vigame.R.id.icon_mini_video);
        waitFor(() -> action(dialog).equals("下载失败"));
        AdAgentTest.apkFails = false;
        dialog.findViewById(R.id.h).performClick();
        waitFor(() -> action(dialog).equals("安装"));
    }

    @Test
    public void gridAppDownloadsWithProgressAndFailsBackToDownload() throws Exception {
        JalsaVoDialog dialog = tapIcon("union_mini_video", com.libAD.Vigame.R.id.icon_mini_video);
        GridView grid = dialog.findViewById(R.id.j);
        // Idling lets the grid lay out its children before one is picked.
        idle();
        View item = grid.getChildAt(1);
        TextView action = item.findViewById(R.id.k);
        assertEquals("下载", action.getText().toString());
        action.performClick();
        // Grid item 1 downloads on its own label at R.id.k, which ends visible and reading "安装"
        // with its progress at 100.
        waitFor(() -> action.getText().toString().equals("安装") && action.getVisibility() == View.VISIBLE);
        assertEquals(100, ((ProgressBar) item.findViewById(R.id.o)).getProgress());

        AdAgentTest.apkFails = true;
        View other = grid.getChildAt(2);
        TextView otherAction = other.findViewById(R.id.k);
        otherAction.performClick();
        waitFor(() -> otherAction.getText().toString().equals("下载") && otherAction.getVisibility() == View.VISIBLE);
        // A failed grid download puts item 2's label back to "下载" and leaves no file at its APK
        // path.
        assertFalse(new File(ApkFiles.getFile(activity, dialog.dataList.get(2).getApkUrl()).getPath()).exists());
    }
}
