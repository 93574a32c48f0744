/*
 * Runs the blocking HttpApi and HttpApi2 calls against a local server whose URL is placed in the
 * ApiServer.SETTING system property, with an access token set in LocalDataUtil. Each test scripts
 * an answer under a "service|method" key and makes one call. It then checks both the parsed
 * ResultModel and what the server recorded: path, service and method, token and the JSON parameter
 * array. A success has statue 1, while an error envelope carries its code and msg into statue and
 * message.
 */
package com.dallavan.mhealthp.zhuhai.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.dallavan.mhealthp.zhuhai.model.ImageUpdataBean;
import com.dallavan.mhealthp.zhuhai.util.LocalDataUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/** HttpApi and HttpApi2 against the backend stand-in, reached through the server.base setting. */
@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {
    private BackendStandIn server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reports the port actually in use.
        server = new BackendStandIn(null).start(0);
        System.setProperty(ApiServer.SETTING, server.baseUrl());
        LocalDataUtil.setAccessToken("token-7");
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later test classes from sending requests to this stopped
        // server.
        System.clearProperty(ApiServer.SETTING);
        server.stop();
    }

    @Test
    public void parserDataSendsTheCallAndParsesTheBody() {
        server.answer("hcn.evaluation|queryById", "{\"fileId\":12,\"fileName\":\"a.png\"}");
        Map<String, Object> query = new HashMap<>();
        query.put("orgId", "44");
        ResultModel<ImageUpdataBean> result = HttpApi.parserData(ImageUpdataBean.class, "*.jsonRequest",
                "hcn.evaluation", "queryById", Arrays.<Object>asList("e1", query));

        assertEquals(1, result.statue);
        assertEquals(12, result.data.fileId);
        assertEquals("a.png", result.data.fileName);
        BackendStandIn.Recorded call = server.lastCall();
        assertEquals("/hcn-web/*.jsonRequest", call.path);
        assertEquals("hcn.evaluation", call.serviceId());
        assertEquals("queryById", call.serviceMethod());
        assertEquals("token-7", call.token());
        // The argument list is sent in order as the JSON params array, with the map becoming a
        // JSON object.
        assertEquals("[\"e1\",{\"orgId\":\"44\"}]", call.params.toString());
    }

    @Test
    public void aFailedCallGivesTheServerCodeAndMessage() {
        server.answer("hcn.registration|cancelRegistration", "{\"code\":713,\"msg\":\"已过退号时间\",\"body\":null}");
        ResultModel<NullModel> refused = HttpApi.parserData(NullModel.class, "*.jsonRequest",
                "hcn.registration", "cancelRegistration", null);
        assertEquals(713, refused.statue);
        assertEquals("已过退号时间", refused.message);
        assertNull(refused.data);

        ResultModel<NullModel> unknown = HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.none", "nothing", null);
        // A call with no scripted answer fails, and its message names the service|method key it
        // was sent for.
        assertTrue(unknown.statue != 1);
        assertTrue(unknown.message.contains("hcn.none|nothing"));
        // A null parameter list is sent as an empty array.
        assertEquals("[]", server.lastCall().params.toString());
    }

    @Test
    public void parserArrayOfHttpApi2ReadsAListFromPcnCore() {
        server.answer("pcn.consultAskDeptService|queryConsultAskDeptList", "[{\"fileId\":1},{\"fileId\":2}]");
        // HttpApi2 posts to /pcn-core instead of /hcn-web, and a parsed array fills list rather
        // than data.
        ResultModel<ArrayList<ImageUpdataBean>> result = HttpApi2.parserArray(ImageUpdataBean.class, "*.jsonRequest",
                "pcn.consultAskDeptService", "queryConsultAskDeptList", Arrays.asList(""));

        assertEquals(1, result.statue);
        assertEquals(2, result.list.size());
        assertEquals(2, result.list.get(1).fileId);
        assertEquals("/pcn-core/*.jsonRequest", server.lastCall().path);
    }

    @Test
    public void parserData2SendsTheListAsOneParameter() {
        server.answer("hcn.notification|deleteNotification", "null");
        List<Object> ids = Arrays.<Object>asList("n1", "n2");
        assertEquals(1, HttpApi.parserData2(NullModel.class, "*.jsonRequest", "hcn.notification", "deleteNotification", ids).statue);
        // parserData2 wraps the whole list as a single parameter, which is why the array is
        // nested.
        assertEquals("[[\"n1\",\"n2\"]]", server.lastCall().params.toString());
    }

    @Test
    public void postImageUploadsTheFileAndGetReadsAPlainAnswer() throws Exception {
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        // The assertions require the upload to reach the local server, which stores the bytes
        // under the fileId it returns, and to carry the same token.
        ResultModel<ImageUpdataBean> upload = HttpApi.postImage(ImageUpdataBean.class,
                "https://files.example/hcn-web/upload/", photo.getAbsolutePath());
        assertEquals(1, upload.statue);
        assertArrayEquals(new byte[]{1, 2, 3}, server.file(upload.data.fileId).bytes);
        assertEquals("token-7", server.lastCall().token());

        server.answer("hcn.base.dictionary.region.dic", "{\"items\":[{\"key\":\"1\",\"text\":\"香洲\"}]}");
        // get exposes the raw body in responseJson and passes the query string through to the
        // server unchanged.
        ResultModel region = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=44&sliceType=4", "", "");
        assertEquals(1, region.statue);
        assertTrue(region.responseJson.contains("香洲"));
        assertEquals("parentKey=44&sliceType=4", server.lastCall().query);
    }
}
