/*
 * Runs config actions on a FromActivity built from devices.json for item 1001. It checks the
 * activities, dialogs, toasts and backend requests they lead to, and feeds results back by hand
 * through receiveResult or callOnActivityResult. qr writes real QR pictures to temporary files.
 * scan walks a picture through the picker and TCMipcaActivityCapture back to the host. choose
 * ticks people in the selection screen and returns its result intent. The tall-screen qualifier
 * keeps every form row laid out, so tap and see can reach each one.
 */
package com.example.risenstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.risenstapp.activity.BaseActivity;
import com.example.risenstapp.activity.FromActivity;
import com.example.risenstapp.activity.GPSSignInActivity;
import com.example.risenstapp.model.OrgAndAct;
import com.example.risenstapp.util.ActionUtil;
import com.example.risenstapp.util.FileUtils;
import com.example.risenstapp.util.SingleLocation;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static android.app.Activity.RESULT_OK;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static com.example.risenstapp.ScreensTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** Config actions that use the camera, pickers, dialogs, the phone and payment; a tall screen shows every row. */
@Config(qualifiers = "h1000dp")
public class DeviceActionsTest extends AppTestCase {
    private BaseActivity host() throws Exception {
        // onclickItemId 1001 is the item the form works on; createQRCode later encodes this same
        // id.
        return (BaseActivity) open(new Intent(getApplication(), FromActivity.class)
                .putExtra("model", server.text("configs/devices.json")).putExtra("onclickItemId", "1001"));
    }

    private static File qr(String text) throws Exception {
        // A 200 by 200 matrix with one module per pixel.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Set modules are black and the rest white. With 40000 = 200 × 200 pixels, i % 200 is the
        // column and i / 200 the row; for example, i = 201 is column 1 of row 1.
        for (int i = 0; i < 40000; i++) img.setRGB(i % 200, i / 200, m.get(i % 200, i / 200) ? 0 : 0xffffff);
        // A real file, so the picker result can carry a file Uri that the scanner opens through
        // the content resolver.
        File f = File.createTempFile("qrc", ".png");
        ImageIO.write(img, "png", f);
        return f;
    }

    /** openQRCodeView (null: already tapped in a row): the picker hands over the picture, the scanner its result to h. */
    private void scan(BaseActivity h, String action, File picture) throws Exception {
        // With a null action, a row tap before this call has already started the scanner.
        if (action != null) h.actionUtil.setOnclick(action);
        Intent scan = nextActivity();
        // The capture activity starts its image picker in onCreate. That picker intent is the next
        // started activity, and it receives the picture as its result.
        Activity cap = open(scan);
        shadowOf(cap).receiveResult(nextActivity(), RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The capture's result, or RESULT_CANCELED when decoding failed, goes back to the host
        // under the scan intent.
        shadowOf(h).receiveResult(scan, shadowOf(cap).getResultCode(), shadowOf(cap).getResultIntent());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void qrCodeScanRunsTheDecodedAction() throws Exception {
        // The decoded text is run as an action itself. It opens the devices view, whose template
        // id is FT_STR_001.
        scan(host(), "openQRCodeView()", qr("openRSView(devices)"));
        assertEquals("FT_STR_001", nextActivity().getStringExtra("vTempId"));
    }

    @Test
    public void qrCodeResultWithUrlOrUnreadablePicture() throws Exception {
        BaseActivity h = host();
        // With a URL as the third argument, the scan is sent to that URL, and the backend sees the
        // query q=1&.
        scan(h, "openQRCodeView(a,b," + server.base() + "/rsmas2/log?q=1)", qr("x"));
        assertEquals("q=1&", request("/rsmas2/log").query);
        waitFor("answer", () -> "操作成功".equals(toast()));
        // Same port but a different host name than the app's server, so nothing is sent and the
        // configuration error toast shows.
        scan(h, "openQRCodeView(a,b," + server.base().replace("127.0.0.1", "localhost") + "/rsmas2/log?q=2)", qr("x"));
        assertEquals("二维码扫描参数配置错误", toast()); // another host than the app's server: not asked
        // An empty file holds no picture, so decoding fails and the 扫描失败 toast shows.
        scan(h, "openQRCodeView()", File.createTempFile("none", ".png"));
        assertEquals("扫描失败", toast());
    }

    @Test
    public void createQRCodeShowsTheItemId() throws Exception {
        host().actionUtil.setOnclick("createQRCode()");
        Activity a = open(nextActivity());
        // The QR screen's content view holds one ImageView. Its bitmap is read as a square, so the
        // width serves for both sides.
        Bitmap b = ((BitmapDrawable) ((ImageView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0)).getDrawable()).getBitmap();
        int w = b.getWidth();
        int[] px = new int[w * w];
        b.getPixels(px, 0, w, 0, 0, w, w);
        assertEquals("1001", new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, w, px)))).getText());
    }

    @Test
    public void scanIdCardNeedsTheLicenceThenFillsTheForm() throws Exception {
        BaseActivity h = host();
        // Without a licence token the action stops with a toast and an alert titled with the
        // failure, and starts no activity.
        h.actionUtil.setOnclick("openScanIDCard(devices)");
        assertEquals("token还未成功获取", toast());
        assertEquals("licence方式获取token失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
        // behind the licence: the camera's picture, as the OCR stand-in reads it
        Intent camera = new Intent().putExtra("action", "openScanIDCard(devices)").putExtra("contentType", "IDCardFront");
        // The picture file is read after the camera result. Here it holds name, gender and ethnic
        // as key=value lines.
        Files.write(FileUtils.getSaveFile(h).toPath(), "name=王芳\ngender=女\nethnic=回".getBytes("UTF-8"));
        shadowOf(h).callOnActivityResult(ActionUtil.REQUEST_CODE_CAMERA, RESULT_OK, camera);
        // The opened form shows the name and the codes 02 and 03 for the gender and ethnic values
        // written.
        assertTrue(shownText(open(nextActivity())).contains("王芳\n性别\n02\n民族\n03"));
        // An empty file yields no fields, which ends in the 解析错误！ alert.
        Files.write(FileUtils.getSaveFile(h).toPath(), new byte[0]);
        shadowOf(h).callOnActivityResult(ActionUtil.REQUEST_CODE_CAMERA, RESULT_OK, camera);
        waitFor("error", () -> "解析错误！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void idCardPictureWithoutFilePathShowsTheError() throws Exception {
        BaseActivity h = host();
        Uri pic = Uri.parse("content://pictures/1");
        // The shadow resolver answers queries on pic with this cursor; getColumnIndex returns -1
        // for every column.
        shadowOf(h.getContentResolver()).setCursor(pic, new BaseCursor() { // a row without the _data column
            public boolean moveToFirst() { return true; }
            public int getColumnIndex(String column) { return -1; }
            public void close() { }
        });
        // This request code looks up the picked picture's path through the resolver. Without a
        // path the error alert shows, after background work, hence the wait.
        shadowOf(h).callOnActivityResult(ActionUtil.REQUEST_CODE_PICK_IMAGE_FRONT, RESULT_OK, new Intent().setData(pic));
        waitFor("error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "解析错误！".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void pictureFromCameraOrAlbumIsUploaded() throws Exception {
        BaseActivity h = host();
        File png = qr("head");
        int n = 0;
        // The album and the camera from the 头像 popup are tried in turn, and each upload is saved
        // as the next numbered file.
        for (int id : new int[]{R.id.album, R.id.camera}) {
            tap(h, "头像");
            shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
            Intent pick = nextActivity();
            Uri out = pick.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The camera intent carries EXTRA_OUTPUT and returns no data, so the picture is copied
            // there first. The album instead returns the picture's Uri as data.
            if (out != null) Files.copy(png.toPath(), new File(out.getPath()).toPath());
            shadowOf(h).receiveResult(pick, RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(png)));
            waitFor("upload", () -> "上传成功".equals(toast()));
            // n counts the uploads: the album picture must land in files/uploads/1.png and the
            // camera picture in 2.png, byte for byte.
            assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(server.file("files/uploads/" + ++n + ".png").toPath()));
            // Requests and toasts are cleared, so the second round waits for its own 上传成功.
            server.requests.clear();
            ShadowToast.reset();
        }
    }

    @Test
    public void dateViewPicksYearOrDate() throws Exception {
        BaseActivity h = host();
        String[] got = new String[1];
        // The picked value goes to this callback. The dialog opens on the time it was given, so
        // confirming unchanged returns it in the same shape: 2020 stays a year and 2021-03-04
        // stays a date.
        h.actionUtil.setChangeActivityData(v -> got[0] = v);
        for (String time : new String[]{"2020", "2021-03-04"}) {
            h.actionUtil.setOnclick("openRSDateView(" + time + ")");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(time, got[0]);
        }
    }

    @Test
    public void alertViewListsTheMenuAndRunsTheTappedItem() throws Exception {
        BaseActivity h = host();
        tap(h, "选项");
        ListView lv = (ListView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // The 选项 row's menu lists 拨打电话 first, and tapping it dials the configured number.
        assertEquals("拨打电话", lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
        assertEquals("tel:13800000001", nextActivity().getDataString());
    }

    /**
     * Returns the list position of the person with that full name, or -1 when that person is
     * absent.
     */
    private static int row(ListView lv, String name) {
        for (int i = 0; i < lv.getCount(); i++) {
            if (name.equals(((OrgAndAct) lv.getItemAtPosition(i)).getCractFullName())) return i;
        }
        return -1;
    }

    /**
     * Ticks 张三 and 李四, then opens the chosen-people dialog with btnSend. When the dialog lists
     * more than one candidate, it deletes the first and expects one to remain. Either way, only 李四
     * may stay ticked before confirming.
     */
    private Intent choose(Intent i) throws Exception {
        Activity s = open(i);
        ListView lv = s.findViewById(R.id.listview);
        waitFor("people", () -> row(lv, "李四") >= 0);
        lv.performItemClick(null, row(lv, "张三"), 0);
        lv.performItemClick(null, row(lv, "李四"), 0);
        s.findViewById(R.id.btnSend).performClick();
        ListView cand = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        if (cand.getCount() > 1) {
            cand.getAdapter().getView(0, null, cand).findViewById(R.id.iv_delete).performClick();
            assertEquals(1, cand.getAdapter().getCount());
        }
        for (String n : new String[]{"张三", "李四"}) {
            assertEquals(n.equals("李四"), ((CheckedTextView) lv.getAdapter().getView(row(lv, n), null, lv)).isChecked());
        }
        s.findViewById(R.id.btnConfirm).performClick();
        return shadowOf(s).getResultIntent();
    }

    @Test
    public void peopleViewChoosesOneOrManyPeople() throws Exception {
        host().actionUtil.setOnclick("openPeopleView()");
        Intent i = nextActivity();
        Intent r = choose(i);
        // The result carries the chosen person's code and name.
        assertEquals("1002", r.getStringExtra("cractCode"));
        assertEquals("李四", r.getStringExtra("cractName"));
        // With addressSelect 0 the same steps still return 李四's code.
        assertEquals("1002", choose(i.putExtra("addressSelect", "0")).getStringExtra("cractCode"));
    }

    @Test
    public void formRowsTakeBackWhatTheirActionsReturn() throws Exception {
        BaseActivity h = host();
        // Confirming the date dialog unchanged fills the row with 2019-11-05.
        tap(h, "日期");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        see(h, "日期\n2019-11-05\n");
        tap(h, "人员");
        Intent people = nextActivity();
        shadowOf(h).receiveResult(people, RESULT_OK, choose(people));
        see(h, "人员\n李四\n");
        tap(h, "人员");
        Intent nobody = nextActivity();
        Activity s = open(nobody);
        // Confirming with nobody chosen empties the 人员 row, so the next text after its label is
        // 金额.
        s.findViewById(R.id.btnConfirm).performClick();
        shadowOf(h).receiveResult(nobody, RESULT_OK, shadowOf(s).getResultIntent());
        see(h, "人员\n金额\n");
        // The 金额 row queries the wallet service with id n9 and shows 66.00.
        tap(h, "金额");
        see(h, "金额\n66.00\n");
        assertEquals("n9", request("/rsmas2/data/wallet").param("id"));
        tap(h, "扫码");
        // The row tap has already started the scanner, and the decoded text A-17 is written into
        // the 扫码 row.
        scan(h, null, qr("A-17"));
        see(h, "扫码\nA-17\n");
    }

    @Test
    public void callAndSmsRefuseInvalidNumbers() throws Exception {
        BaseActivity h = host();
        h.actionUtil.setOnclick("openCallView(13800000001)");
        assertEquals("tel:13800000001", nextActivity().getDataString());
        h.actionUtil.setOnclick("openSMSView(13800000002)");
        assertEquals("smsto:13800000002", nextActivity().getDataString());
        // A short number, a missing number and a number with a letter each give 号码不合法 and start no
        // activity.
        for (String a : new String[]{"openCallView(12345)", "openCallView()", "openSMSView(1380000000x)"}) {
            h.actionUtil.setOnclick(a);
            assertEquals("号码不合法", toast());
        }
        assertNull(shadowOf(getApplication()).getNextStartedActivity());
        // @Telephone dials directly with ACTION_CALL, @Sms opens the SMS screen, and @@Im opens a
        // chat whose receiveName is the last argument.
        h.actionUtil.phoneAction("@Telephone", "13800000003", "", "");
        assertEquals(Intent.ACTION_CALL, nextActivity().getAction());
        h.actionUtil.phoneAction("@Sms", "13800000004", "", "");
        assertEquals("smsto:13800000004", nextActivity().getDataString());
        h.actionUtil.phoneAction("@@Im", "", "李四", "lisi");
        assertEquals("lisi", nextActivity().getStringExtra("receiveName"));
    }

    @Test
    public void wxPayIsNeverPaidWithoutWeChat() throws Exception {
        BaseActivity h = host();
        // The backend gets order A1, and the app then reports 未安装微信. The second order, B9, ends in
        // 订单不存在.
        h.actionUtil.setOnclick("actionServer(wxPay," + server.base() + "/rsmas2/wxpay,orderId=A1)");
        waitFor("pay answer", () -> "未安装微信".equals(toast()));
        assertEquals("A1", request("/rsmas2/wxpay").param("orderId"));
        h.actionUtil.setOnclick("actionServer(wxPay," + server.base() + "/rsmas2/wxpay,orderId=B9)");
        waitFor("refusal", () -> "订单不存在".equals(toast()));
    }

    @Test
    public void gpsSignInSetsTheLocationOrShowsTheFailure() throws Exception {
        LocationManager lm = (LocationManager) getApplication().getSystemService(Activity.LOCATION_SERVICE);
        // With both providers off, the sign-in screen reports that location is off as soon as it
        // starts.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(NETWORK_PROVIDER, false);
        ReflectionHelpers.setStaticField(SingleLocation.class, "instance", null); // a singleton: fresh for this app
        host().actionUtil.setOnclick("openRSView(signIn)");
        ActivityController<GPSSignInActivity> c = Robolectric.buildActivity(GPSSignInActivity.class, nextActivity()).setup();
        assertEquals("定位服务未开启", toast());
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        // Pausing and resuming makes the screen look for providers again, now that GPS is on.
        c.pause().resume();
        Location l = new Location(GPS_PROVIDER);
        l.setLatitude(29.3);
        l.setLongitude(120.1);
        shadowOf(lm).simulateLocation(l);
        idle();
        // getHttpUrl replaces app.longitude and app.latitude with the last fix and appends &,
        // giving lng=120.1 and lat=29.3.
        String url = c.get().getHttpUrl("x?lng=app.longitude&lat=app.latitude");
        // The static location is cleared before the assertion, so it cannot reach later tests even
        // if the assertion fails.
        MyApplication.LONGITUDE = MyApplication.LATITUDE = null;
        assertEquals("x?lng=120.1&lat=29.3&", url);
    }
}
