package com.bridedor.huibangong;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridedor.huibangong.model.bean.BannerInfoBean;
import com.bridedor.huibangong.model.bean.MailBean;
import com.bridedor.huibangong.preferences.UserPreferences;
import com.bridedor.huibangong.receiver.PushManagerReceiver;
import com.bridedor.huibangong.ui.ActivityNavigator;
import com.bridedor.huibangong.ui.activity.MainActivity;
import com.bridedor.huibangong.ui.activity.OfficeActivity;
import com.bridedor.huibangong.ui.activity.PdfViewActivity;
import com.bridedor.huibangong.ui.activity.PngViewActivity;
import com.bridedor.huibangong.ui.activity.TiffActivity;
import com.bridedor.huibangong.ui.views.SuperFileView;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Opening files from where they show, in their viewers, and opened push notifications. */
@RunWith(RobolectricTestRunner.class)
public class FilesTest {

    private static final String FAILED = "文件下载失败";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).setServerUrl(Screens.SERVER);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Uploads a file as the app's forms do (multipart to upload.do); returns its stored path. */
    private String upload(String name, byte[] data) throws Exception {
        String boundary = "files" + System.nanoTime();
        HttpURLConnection http = (HttpURLConnection) new URL(Screens.SERVER + "common/oa/upload.do").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = http.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + name + "\"\r\n\r\n").getBytes(UTF_8));
            out.write(data);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(UTF_8));
        }
        JsonObject answer = new Gson().fromJson(new InputStreamReader(http.getInputStream(), UTF_8), JsonObject.class);
        return server.state.uploaded(answer.get("fileIds").getAsString()).get(0);
    }

    /** Makes the stored paths a banner's attachments; returns the banner's content as the server answers it. */
    private BannerInfoBean.ContentBean banner(String... paths) throws Exception {
        server.state.bulletin(1).attachments.addAll(Arrays.asList(paths));
        HttpURLConnection http = (HttpURLConnection) new URL(
                Screens.SERVER + "bulletin/bulletinContent.do?common_id=1").openConnection();
        return new Gson().fromJson(new InputStreamReader(http.getInputStream(), UTF_8), BannerInfoBean.ContentBean.class);
    }

    /** Taps the row named name inside the container and opens the viewer that it starts. */
    private static Activity tap(Activity screen, int container, String name) throws Exception {
        ViewGroup rows = screen.findViewById(container);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = rows.getChildAt(i).findViewById(R.id.tv_ItemName);
            if (row != null && name.equals(row.getText().toString())) {
                rows.getChildAt(i).performClick();
            }
        }
        return Screens.open(Screens.nextStarted());
    }

    /** Opens the detail screen of a banner with these attachments and taps the row named name. */
    private Activity openAttachment(String name, String... paths) throws Exception {
        ActivityNavigator.startBannerDetailActivity(Robolectric.setupActivity(Activity.class), "公告", banner(paths));
        return tap(Screens.open(Screens.nextStarted()), R.id.ll_ContentArea, name);
    }

    private static byte[] image(String format, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0x3366cc);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageIO.write(image, format, out));
        return out.toByteArray();
    }

    private static byte[] pdf(String text) {
        return ("%PDF-1.4\n% " + text + "\n%%EOF\n").getBytes(UTF_8);
    }

    private static boolean shown(PDFView view) {
        return view.getFile() != null;
    }

    /** In native graphics, as the start command runs, so that the file is decoded for real. */
    @Test
    @Category(GraphicsMode.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageDownloadsWithItsProgressAndShowsAsABitmap() throws Exception {
        byte[] png = image("png", 40, 30);
        PngViewActivity viewer = (PngViewActivity) openAttachment("site.png", upload("site.png", png));
        ImageView view = viewer.findViewById(R.id.iv_png);
        assertTrue(Screens.waitFor(() -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(40, bitmap.getWidth());
        assertEquals(30, bitmap.getHeight());
        assertEquals(0xff3366cc, bitmap.getPixel(1, 1));
        assertEquals(View.VISIBLE, view.getVisibility());
        ProgressBar progress = viewer.findViewById(R.id.pb_LoadProgress);
        assertEquals(100, progress.getProgress());
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("site.png", ((TextView) viewer.findViewById(R.id.tv_TitleName)).getText().toString());
    }

    @Test
    public void pdfDownloadsToTheCacheAndReachesThePdfViewWhole() throws Exception {
        byte[] pdf = pdf("quarterly plan");
        PdfViewActivity viewer = (PdfViewActivity) openAttachment("plan.pdf", upload("plan.pdf", pdf));
        PDFView view = viewer.findViewById(R.id.pv_PdfView);
        assertTrue(Screens.waitFor(() -> shown(view)));
        assertArrayEquals(pdf, Files.readAllBytes(view.getFile().toPath()));
        assertEquals(viewer.getExternalCacheDir(), view.getFile().getParentFile());
    }

    @Test
    public void tiffReachesMuPdfAndOneItCannotOpenShowsNothing() throws Exception {
        byte[] tiff = image("tiff", 20, 10);
        String good = upload("scan.tif", tiff);
        String bad = upload("broken.tif", "not a tiff".getBytes(UTF_8));
        TiffActivity viewer = (TiffActivity) openAttachment("scan.tif", good, bad);
        ViewGroup pages = viewer.findViewById(R.id.rl_TiffView);
        assertTrue(Screens.waitFor(() -> pages.getChildCount() == 1));
        assertEquals("第1页", ((TextView) viewer.findViewById(R.id.tv_Index)).getText().toString());
        TextView page = (TextView) ((ViewGroup) pages.getChildAt(0)).getChildAt(0);
        assertTrue(page.getText().toString().endsWith("\n" + tiff.length + " bytes"));

        TiffActivity broken = (TiffActivity) openAttachment("broken.tif");
        ProgressBar progress = broken.findViewById(R.id.pb_LoadProgress);
        assertTrue(Screens.waitFor(() -> progress.getProgress() == 100));
        Screens.sleep(300);
        Screens.waitFor(() -> true);
        assertEquals(0, ((ViewGroup) broken.findViewById(R.id.rl_TiffView)).getChildCount());
        assertEquals("", ((TextView) broken.findViewById(R.id.tv_Index)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void officeFileShowsInSuperFileViewAndItsButtonHandsTheSameFileOn() throws Exception {
        byte[] doc = "季度报告\u0000\u0001binary body".getBytes(UTF_8);
        OfficeActivity viewer = (OfficeActivity) openAttachment("report.doc", upload("report.doc", doc));
        assertTrue(Screens.waitFor(() -> viewer.findViewById(R.id.sv_Office) != null));
        SuperFileView view = viewer.findViewById(R.id.sv_Office);
        String name = ((TextView) view.getChildAt(0)).getText().toString();
        assertTrue(name.endsWith(".doc"));
        File shown = new File(viewer.getExternalFilesDir(null), name);
        assertArrayEquals(doc, Files.readAllBytes(shown.toPath()));

        viewer.findViewById(R.id.tv_Right).performClick();
        Intent chooser = Screens.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view2 = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view2.getAction());
        assertEquals(shown.getAbsolutePath(), view2.getData().getPath());
        assertEquals("application/msword", view2.getType());
    }

    @Test
    public void aFileTheServerDoesNotHaveShowsTheDownloadFailureInEachViewer() throws Exception {
        for (String name : new String[] {"gone.png", "gone.pdf", "gone.tif", "gone.xls"}) {
            ShadowToast.reset();
            Activity viewer = openAttachment(name, "/upload/files/404/" + name);
            assertTrue(name, Screens.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast())));
            assertEquals(name, 0, viewer.getExternalCacheDir().list().length + viewer.getExternalFilesDir(null).list().length);
        }
    }

    @Test
    public void sameNamedFilesStayApartAndAnOpenedOneIsReadFromTheCache() throws Exception {
        byte[] first = pdf("first"), second = pdf("second");
        String one = upload("plan.pdf", first), two = upload("plan.pdf", second);
        PDFView view = ((PdfViewActivity) openAttachment("plan.pdf", one)).findViewById(R.id.pv_PdfView);
        assertTrue(Screens.waitFor(() -> shown(view)));
        server.state.bulletin(1).attachments.clear();
        PDFView other = ((PdfViewActivity) openAttachment("plan.pdf", two)).findViewById(R.id.pv_PdfView);
        assertTrue(Screens.waitFor(() -> shown(other)));
        assertArrayEquals(second, Files.readAllBytes(other.getFile().toPath()));
        assertArrayEquals(first, Files.readAllBytes(view.getFile().toPath()));

        server.state.files.remove(two);
        PDFView again = ((PdfViewActivity) openAttachment("plan.pdf")).findViewById(R.id.pv_PdfView);
        assertTrue(Screens.waitFor(() -> shown(again)));
        assertArrayEquals(second, Files.readAllBytes(again.getFile().toPath()));
    }

    @Test
    public void forwardedMailsAttachmentOpensFromTheEditScreen() throws Exception {
        byte[] pdf = pdf("minutes");
        BannerInfoBean.ContentBean.AttachBean file = banner(upload("minutes.pdf", pdf)).attach.get(0);
        MailBean mail = new MailBean();
        mail.title = "会议纪要";
        mail.attach = new ArrayList<>();
        mail.attach.add(new MailBean.FileBean());
        mail.attach.get(0).file_name = file.file_name;
        mail.attach.get(0).download = file.download;
        ActivityNavigator.startMailEditActivity(Robolectric.setupActivity(Activity.class), 2, mail);
        Activity forward = Screens.open(Screens.nextStarted());
        PDFView view = tap(forward, R.id.ll_content, "minutes.pdf").findViewById(R.id.pv_PdfView);
        assertTrue(Screens.waitFor(() -> shown(view)));
        assertArrayEquals(pdf, Files.readAllBytes(view.getFile().toPath()));
    }

    @Test
    public void fileNamesPickTheirViewer() {
        Activity host = Robolectric.setupActivity(Activity.class);
        String[][] routes = {{"a.jpg", PngViewActivity.class.getName()}, {"a.jpeg", PngViewActivity.class.getName()},
                {"a.tiff", TiffActivity.class.getName()}, {"a.xls", OfficeActivity.class.getName()},
                {"a.PDF", OfficeActivity.class.getName()}};
        for (String[] route : routes) {
            ActivityNavigator.openFile(host, route[0], Screens.SERVER + "x");
            Intent started = Screens.nextStarted();
            assertEquals(route[0], route[1], started.getComponent().getClassName());
            assertEquals(route[0], started.getStringExtra("input_file_name"));
        }
    }

    @Test
    public void openedNotificationStartsMainWithItsExtras() {
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra("title", "新邮件").putExtra("extras", "{\"mailId\":\"7\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        Intent main = Screens.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("新邮件", main.getStringExtra("title"));
        assertEquals("{\"mailId\":\"7\"}", main.getStringExtra("extras"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void customMessageStartsNothing() {
        Intent message = new Intent("com.bridedor.huibangong.MESSAGE_RECEIVED_ACTION").putExtra("message", "hi");
        new PushManagerReceiver().onReceive(RuntimeEnvironment.getApplication(), message);
        assertNull(Screens.nextStarted());
    }
}
