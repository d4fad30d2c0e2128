/*
 * Serves files from a web root over HTTP, starting each file at a byte offset stored per device.
 * handle decodes the request URI into a path under webRoot and takes the last 16 characters of
 * that path as a key. It looks that key up in the PlayStatus list given to setPlayStatusList,
 * skips the stored number of bytes, and streams the rest of the file. A path that does not exist,
 * or whose canonical form lies outside the root, gets a 404 HTML page instead. The request
 * parameters are parsed only so they can be logged.
 */
package com.torrerel.home.server;

import com.torrerel.home.androidserver.AndServerRequestHandler;
import com.torrerel.home.bean.PlayStatus;
import com.torrerel.home.tool.logger.ILogger;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HttpContext;

public class HttpFileHandler implements AndServerRequestHandler {
    private String webRoot;
    private List<PlayStatus> mPlayStatusList;

    public HttpFileHandler(String webRoot) {
        this.webRoot = webRoot;
    }

    public void setPlayStatusList(final List<PlayStatus> playStatusList) {
        mPlayStatusList = playStatusList;
    }

    @Override
    public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException,
            IOException {
        final Map<String, String> params = HttpRequestParser.parse(request);
        StringBuilder stringBuilder = new StringBuilder();
        for (final Map.Entry<String, String> entry : params.entrySet()) {
            stringBuilder.append(entry.getKey()).append(": ").append(entry.getValue()).append("\r\n");
        }
        String target = URLDecoder.decode(request.getRequestLine().getUri(), "UTF-8");
        // the last 16 characters of the request path are the device serial number
        String sn = target.substring(Math.max(0, target.length() - 16), target.length());
        ILogger.d("sn==" + sn + "===客户端提交的参数：" + stringBuilder.toString() + "====客户端提交的地址==" + target);
        File file = new File(webRoot, target);
        // isUnderWebRoot compares canonical paths, so a target with ".." segments that resolves
        // outside the root is answered as not found.
        if (!file.exists() || !isUnderWebRoot(file)) {
            ILogger.d("文件不存在。。。。。。。。。。。");
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            StringEntity entity = new StringEntity(
                    "<html><body><h1>Error 404, file not found.</h1></body></html>", "UTF-8");
            response.setHeader("Content-Type", "text/html");
            response.setEntity(entity);
        } else {
            if (!file.canRead()) {
                ILogger.d("文件不可读");
            } else {
                ILogger.d("可以成功播放..........................");
                response.setStatusCode(HttpStatus.SC_OK);
                // The type is guessed from the file extension and is null when unknown. For
                // example, "x.html" becomes "text/html; charset=UTF-8".
                String contentType = URLConnection.guessContentTypeFromName(file.getAbsolutePath());
                if (contentType == null) {
                    contentType = "charset=UTF-8";
                } else {
                    contentType = contentType + "; charset=UTF-8";
                }
                response.setHeader("Content-Type", contentType);
                FileInputStream fis = new FileInputStream(file);
                DataInputStream dis = new DataInputStream(fis);
                long location = 0;
                try {
                    // resume playback from the position stored for this serial number
                    for (final PlayStatus playStatus : mPlayStatusList) {
                        if (playStatus.getSn().equals(sn)) {
                            location = playStatus.getLocation();
                            break;
                        }
                    }
                    // dis wraps fis, so skipping through dis also moves fis forward, and the
                    // entity built on fis starts at the offset. skip can return fewer bytes than
                    // asked, for example past the end of the file, and the log shows the real
                    // count.
                    long skip = dis.skip(location);
                    ILogger.d(location + "==跳过的字节数===" + skip);
                    // For a regular file, available() reports the bytes left after the skip. A
                    // 5,000,000-byte file with a location of 1,000,000 is sent with a length of
                    // 4,000,000.
                    HttpEntity entity = new InputStreamEntity(fis, dis.available());
                    response.setEntity(entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true for the root itself or for anything below it. A separator is appended before
     * the prefix test so that "/data/web" does not accept "/data/webx/f".
     */
    private boolean isUnderWebRoot(File file) throws IOException {
        String base = new File(webRoot, "").getCanonicalPath();
        String path = file.getCanonicalPath();
        if (path.equals(base)) {
            return true;
        }
        if (!base.endsWith(File.separator)) {
            base += File.separator;
        }
        return path.startsWith(base);
    }

    /**
     * Directories get a trailing "/" so that a directory named .wfs matches itself: "/x/.wfs"
     * becomes "/x/.wfs/". A file matches only when it sits inside such a directory.
     */
    public static boolean hasWfsDir(File f) {
        String absolutePath = f.isDirectory() ? f.getAbsolutePath() + "/" : f.getAbsolutePath();
        return absolutePath.contains("/.wfs/");
    }
}
