/*
 * Two helpers: one turns a classpath resource name into a file-system path string, and the other
 * parses a UTF-8 file into a JSONObject.
 */
package file;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class ReadFile {

    //类路径资源的文件路径
    public String GetResourceURL(String name) throws Exception {
        // A name starting with / is resolved from the classpath root, and any other name from this
        // package. A missing resource gives null here and a NullPointerException, and a resource
        // inside a jar fails in Paths.get.
        return Paths.get(ReadFile.class.getResource(name).toURI()).toString();
    }

    //读取JSON文件
    public JSONObject Read(String path) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
