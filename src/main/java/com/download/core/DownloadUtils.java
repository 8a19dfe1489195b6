/*
 * Static helpers for the engine: free-space estimates from StatFs, URL parsing for host, gateway
 * rewriting and file names, parsing an XML task list into DownloadInfo objects, and a suffix test.
 * HttpDownloader uses extractHost and toLocalUrl when the listener reports a cmwap network.
 * DownloadEngine.addTask uses getFileName when a task has no name.
 */
package com.download.core;

import android.os.Environment;
import android.os.StatFs;
import android.webkit.URLUtil;

import com.download.task.DownloadInfo;

import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DownloadUtils {

    public static long getAvailableStorage() {
	StatFs stat;
	long availableStorage = 0;
	if (android.os.Environment.MEDIA_MOUNTED
			.equals(android.os.Environment.getExternalStorageState())) {
	    stat = new StatFs(Environment.getExternalStorageDirectory()
		    .getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    // Four blocks are held back and the count is floored at 0, so 100 free blocks of 4096
	    // bytes give 96 * 4096 = 393216 bytes.
	    availableBlocks -= 4;
	    if (availableBlocks <= 0) {
		availableBlocks = 0;
	    }
	    availableStorage = (long) (availableBlocks * 1.0 * blockSize * 1.0);
	} else {
	    stat = new StatFs(android.os.Environment.getDataDirectory()
		    .getPath());
	    long blockSize = stat.getBlockSize();
	    long availableBlocks = stat.getAvailableBlocks();
	    availableBlocks -= 4;
	    if (availableBlocks <= 0) {
		availableBlocks = 0;
	    }
	    availableStorage = (long) (availableBlocks * 1.0 * blockSize * 1.0);
	    // On internal storage a further 10485760 bytes are held back, so the result can drop below
	    // zero.
	    availableStorage -= 10 * 1024 * 1024;
	}

	return availableStorage;
    }

    /**
     * Extract Host field
     * 
     * @param url
     *            This url is built as http://abc.def.ghi/...
     */
    public static String extractHost(String url) {
	String host = null;
	if (url == null || url.equals("")) {
	    return host;
	}
	// Extracts the host
	String hostAndPath = url.replaceFirst("http://", "");
	host = hostAndPath.indexOf("/") < 0 ? hostAndPath : hostAndPath.substring(0, hostAndPath.indexOf("/"));

	return host;
    }

    /**
     * 解析下载任务文件
     */
    public static List<DownloadInfo> parseTaskList(String path, String imageUrl) {
	List<DownloadInfo> taskList = null;
	try {
	    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    DocumentBuilder db = dbf.newDocumentBuilder();

	    FileInputStream inStream = new FileInputStream(path);
	    Document doc = db.parse(inStream);
	    Element element = doc.getDocumentElement();

	    NodeList nodeList = element.getChildNodes();
	    String title = element.getAttribute("title");

	    for (int i = 0; i < nodeList.getLength(); i++) {
		Node node = nodeList.item(i);
		// Each child with attributes becomes one task sharing the root's title and the given
		// imageUrl; its txt attribute gives fileName and fullpath gives url. Text nodes have no
		// attributes and are skipped.
		if (node.hasAttributes()) {
		    if (taskList == null) {
			taskList = new ArrayList<DownloadInfo>();

		    }
		    DownloadInfo task = new DownloadInfo();
		    task.imageUrl = imageUrl;
		    task.name = title;
		    task.fileName = node.getAttributes().getNamedItem("txt")
			    .getNodeValue();
		    task.url = node.getAttributes().getNamedItem("fullpath")
			    .getNodeValue();
		    taskList.add(task);
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
	// Returns null when no child had attributes or parsing failed first. A child missing txt or
	// fullpath throws, and the tasks built before it are still returned.
	return taskList;
    }

    public static String toLocalUrl(String url) {
	String localUrl = null;
	if (url == null || url.equals("")) {
	    return localUrl;
	}
	String hostAndPath = url.replaceFirst("http://", "");
	// 替换为代理网关地址
	localUrl = "http://10.0.0.172" + (hostAndPath.indexOf("/") < 0 ? "" : hostAndPath.substring(hostAndPath.indexOf("/"), hostAndPath.length()));
	return localUrl;
    }

    /**
     * check the url valid or not
     */
    public static boolean isHttpUrl(String url) {
	return URLUtil.isNetworkUrl(url) || URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }

    /**
     * get the file name from the valid url
     */
    public static String getFileName(String url) {
	if (null == url) {
	    return "";
	}
	// 处理url为http网址的情况
	if (isHttpUrl(url)) {
	    String fileName = null;
	    // 此处的过滤，是根据一些网络上有很多URL后面带参数的情况
	    int indexParams = url.lastIndexOf("?");
	    if (indexParams > 0) {
		// 在最后一个斜杠后加一
		fileName = url.substring(0, indexParams);
		int slashIndex = fileName.lastIndexOf("/");
		if (slashIndex >= 0) {
		    fileName = fileName.substring(slashIndex + 1);
		    try {
			fileName = URLDecoder.decode(fileName, "utf-8");
		    } catch (UnsupportedEncodingException e) {
			// GBK is tried only when UTF-8 is reported unsupported; other decoding errors leave
			// the name undecoded.
			try {
			    fileName = URLDecoder.decode(fileName,
				    "GBK");
			} catch (UnsupportedEncodingException e1) {
			    e1.printStackTrace();
			}
			e.printStackTrace();
		    } catch (Exception e) {
			e.printStackTrace();
		    }
		}

	    } else {
		// 没有参数时，取最后一个斜杠后的部分
		fileName = url.substring(url.lastIndexOf("/") + 1);
	    }
	    if (fileName != null) {
		// Decoding can turn %2F or %5C into separators, so only the last segment is kept; a
		// trailing slash leaves an empty name.
		fileName = lastPathSegment(fileName);
	    }
	    return fileName;
	}
	return "";
    }

    /**
     * 只保留名称中最后一个路径分隔符之后的部分
     */
    private static String lastPathSegment(String name) {
	int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
	String segment = name.substring(separator + 1);
	// A bare . or .. comes back as an empty name.
	if (segment.equals(".") || segment.equals("..")) {
	    return "";
	}
	return segment;
    }

    /**
     * 通过视频文件名称判断时候是动版的QDA文件 通过文件名的后缀名来判断
     */
    public static boolean isQdaFile(String fileName) {
	// Names under five characters are rejected first. After that, only an all-lower or all-upper
	// qda suffix matches, so clip.qda is true and clip.Qda false.
	if (fileName == null || fileName.length() < 5) {
	    return false;
	}
	String suffix = fileName.substring(fileName.length() - 3);
	if (suffix.equals("qda") || suffix.equals("QDA")) {
	    return true;
	}
	return false;

    }
}
