/*
 * Equal urls always get the same name; a negative hash code gives a name starting with a minus
 * sign.
 */
package app.source;

/**
 * Names a cached file by the url's hash code, as the app's media cache does, so the adapter,
 * ImageLoader and the share and reload listeners find the proxy's files under the same name.
 */
public class FileNameGenerator {
    public String generate(String url) {
        return String.valueOf(url.hashCode());
    }
}
