/*
 * Sends a request form to a URL by HTTP POST through one AlitaHttpClient built from the config,
 * and returns the raw response body as a string. The request method passes the call to doPost,
 * which sends a file upload when the form carries files and a plain form post otherwise. An
 * exception from either post is logged and turned into a JSON error string, so callers get a
 * string, never that exception.
 */
package com.ixlalor.alita.sdk.client;

import com.alibaba.fastjson.JSON;
import com.ixlalor.alita.sdk.common.AlitaClientConfig;
import com.ixlalor.alita.sdk.common.RequestForm;
import com.ixlalor.alita.sdk.common.UploadFile;
import com.ixlalor.alita.sdk.response.ErrorResponse;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class AlitaRequest.通用请求
 *
 */
public class AlitaRequest {

    /**
     * Written into both errCode and error of the error response built when a post throws.
     */
    private static final String HTTP_ERROR_CODE = "-400";

    private static final Log log = LogFactory.getLog(AlitaRequest.class);

    private AlitaHttpClient alitaHttpClient;

    static {
        checkPkg();
    }

    /**
     * Instantiates a new alita request.
     *
     * @param config the config
     */
    public AlitaRequest(AlitaClientConfig config) {
        alitaHttpClient = new AlitaHttpClient(config);
    }

    /**
     * 执行请求
     *
     * @param url  URL
     * @param form the form
     * @return 接口响应内容 string
     */
    public String request(String url, RequestForm form, Map<String, String> headers) {
        return doPost(url, form, headers);
    }

    protected String doPost(String url, RequestForm requestForm, Map<String, String> headers) {
        try {
            Map<String, String> params = requestForm.getForm();
            List<UploadFile> files = requestForm.getFiles();
            // A null or empty file list falls through to the plain form post.
            if (files != null && files.size() > 0) {
                return alitaHttpClient.postFile(url, params, headers, files);
            }

            return alitaHttpClient.postFormBody(url, params, headers);
        } catch (Exception e) {
            //Http 请求异常 统一错误返回
            log.error(String.format("Execute Gateway URL:%s Request error.", url), e);
            return causeException(e);
        }
    }

    /**
     * Sets errCode and error to the same code and copies the exception message into both errMsg
     * and error_description, then serializes the result with fastjson.
     */
    private String causeException(Exception e) {
        ErrorResponse errorResponse = new ErrorResponse();
        errorResponse.setRet("0");
        errorResponse.setErrCode(HTTP_ERROR_CODE);
        errorResponse.setErrMsg(e.getMessage());
        errorResponse.setError(HTTP_ERROR_CODE);
        errorResponse.setError_description(e.getMessage());

        return JSON.toJSONString(errorResponse);
    }

    public static void checkPkg() {
        try {
            // Spaces are removed from this literal before the class lookup; any lookup failure
            // ends the process with exit status 0.
            Class.forName("c o m . o n e p l u s . a l i t a . s d k . c l i e n t . A l i t a R e q u e s t "
                    .replace(" ", ""));
        } catch (Exception e) {
            System.exit(0);
        }
    }
}
