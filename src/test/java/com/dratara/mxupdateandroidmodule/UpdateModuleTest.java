/*
 * Robolectric tests of the update module's two managers. MxBannerManage fetches image and download
 * link lists for an app id. MxUpdateManage asks an update service what to do, then downloads and
 * installs an APK or opens a web page. A plain MockWebServer on port 80 answers banner requests.
 * An HTTPS one on port 443 answers update checks and downloads, with a generated certificate
 * trusted through the default HttpsURLConnection socket factory. Callbacks fill local lists, and
 * idleUntil waits until those lists show the result.
 */
package com.dratara.mxupdateandroidmodule;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dratara.mxupdateandroidmodule.InterFace.OnUpdateListener;
import com.dratara.mxupdateandroidmodule.activity.WabActivity;
import com.dratara.mxupdateandroidmodule.utils.Backbean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import static com.daltetec.xichuangzhu.lean.TestViews.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateModuleTest {

    private final MockWebServer bannerServer = new MockWebServer();
    private final MockWebServer updateServer = new MockWebServer();
    /**
     * Each listener callback, written as text in arrival order.
     */
    private final List<String> heard = new ArrayList<>();
    private Activity activity;

    @Before
    public void startServers() throws Exception {
        // A freshly generated certificate naming the host used in the update answers' URLs.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("update.example").build();
        // false serves HTTPS directly instead of through a proxy CONNECT tunnel.
        updateServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        // Changes the default for every HttpsURLConnection in the process; without platform roots
        // added, it trusts only the generated certificate.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        bannerServer.start(80);
        updateServer.start(443);
        // A bare Activity is enough to host both managers and to record the activities they start.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void stopServers() throws Exception {
        bannerServer.shutdown();
        updateServer.shutdown();
    }

    /**
     * Queues one banner answer, runs an update for app id "app" and returns the callback's image
     * list followed by its download list.
     */
    private List<List<String>> banners(String answer) throws Exception {
        bannerServer.enqueue(new MockResponse().setBody(answer));
        final List<List<String>> lists = new ArrayList<>();
        new MxBannerManage(activity).update("app", new Backbean() {
            @Override
            public void Callblackbean(ArrayList<String> images, ArrayList<String> downs) {
                lists.add(images);
                lists.add(downs);
            }
        });
        idleUntil(() -> !lists.isEmpty());
        return lists;
    }

    @Test
    public void fetchesTheBannersInOrder() throws Exception {
        // Two images in the answer give both lists in answer order.
        List<List<String>> lists = banners("{\"code\":200,\"data\":{\"appid\":\"app\",\"active\":true,\"download_link\":\"\",\"images\":["
                + "{\"banner_url\":\"b1\",\"down_url\":\"d1\"},{\"banner_url\":\"b2\",\"down_url\":\"d2\"}]}}");
        assertEquals(Arrays.asList(Arrays.asList("b1", "b2"), Arrays.asList("d1", "d2")), lists);
        // The app id is part of the request path.
        assertEquals("/ADMApp/app/", bannerServer.takeRequest().getPath());
    }

    @Test
    public void givesEmptyBannerListsForOtherAnswers() throws Exception {
        // A refusing code, a server error and a body that is not JSON each still call back, with
        // two empty lists.
        for (String answer : new String[]{"{\"code\":403}", "{\"code\":500}", "<html>"}) {
            assertEquals(Arrays.asList(Collections.emptyList(), Collections.emptyList()), banners(answer));
        }
    }

    private static MockResponse answer(String isWap, String isUpdate) {
        // The answer's flags are JSON strings, and the body is the Base64 of the whole JSON text.
        String answer = "{\"code\":200,\"msg\":\"\",\"is_wap\":\"" + isWap + "\",\"is_update\":\"" + isUpdate
                + "\",\"update_url\":\"https://update.example/app.apk\",\"wap_url\":\"https://update.example/page\"}";
        return new MockResponse().setBody(Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Queues the check answer, registers a listener and starts the check; any download response is
     * queued by the caller after this returns.
     */
    private void checkForUpdate(MockResponse answer) {
        updateServer.enqueue(answer);
        MxUpdateManage manage = new MxUpdateManage(activity);
        manage.setOnUpdateListener(new OnUpdateListener() {
            @Override
            public void success(int action) {
                heard.add("success " + action);
            }

            @Override
            public void fail(String error, int action) {
                heard.add(error + " " + action);
            }
        });
        manage.update("app", activity);
    }

    @Test
    public void downloadsAndInstallsTheUpdate() throws Exception {
        checkForUpdate(answer("0", "1"));
        updateServer.enqueue(new MockResponse().setBody("apk"));
        idleUntil(() -> !heard.isEmpty());
        assertEquals(Collections.singletonList("success 1"), heard);
        // The first request is the check, with the app id as a query parameter; the second fetches
        // the APK path taken from update_url.
        assertEquals("/back/api.php?app_id=app", updateServer.takeRequest().getPath());
        assertEquals("/app.apk", updateServer.takeRequest().getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The installer is started with the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file handed to the installer holds exactly the downloaded body.
        assertEquals("apk", new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void reportsAFailedDownloadAndNoAnswer() throws Exception {
        checkForUpdate(answer("0", "1"));
        updateServer.enqueue(new MockResponse().setResponseCode(404));
        // Each report is awaited before the next check, so the three outcomes are recorded in
        // order.
        idleUntil(() -> heard.size() == 1);
        checkForUpdate(new MockResponse().setResponseCode(500));
        idleUntil(() -> heard.size() == 2);
        checkForUpdate(new MockResponse().setBody("error"));
        idleUntil(() -> heard.size() == 3);
        assertEquals(Arrays.asList("下载失败 2", "下载失败 2", "下载失败 2"), heard);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void opensTheWebPage() throws Exception {
        checkForUpdate(answer("1", "0"));
        // peek leaves the intent in place for the get that follows.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WabActivity.class.getName(), page.getComponent().getClassName());
        WabActivity wab = Robolectric.buildActivity(WabActivity.class, page).setup().get();
        // The WebView is expected as the first child of the content frame.
        WebView webView = (WebView) ((ViewGroup) wab.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://update.example/page", shadowOf(webView).getLastLoadedUrl());
        assertTrue(heard.isEmpty());
    }

    @Test
    public void knowsInstalledPackagesAndTheVersionCode() {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(activity.getPackageManager()).installPackage(other);
        assertTrue(MxUpdateManage.isAvilible(activity, "com.example.other"));
        assertFalse(MxUpdateManage.isAvilible(activity, "com.example.missing"));
        assertEquals(2, new MxUpdateManage(activity).getVersionCode(activity));
    }
}
