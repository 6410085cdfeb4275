/*
 * Stand-in for Internet Explorer's IHTMLFormElement (MSHTML), which needs Windows: a form (jsoup) whose submit()
 * sends its fields to its action, by GET or POST, and has the control show the answer. See README.md.
 */
package MSHTML;

import SHDocVw.IWebBrowser2;

import com.develop.jawin.COMException;
import com.develop.jawin.DispatchPtr;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.stream.Collectors;

import org.jsoup.nodes.FormElement;

public class IHTMLFormElement extends DispatchPtr {

    /** A null pointer when the element is not a form. */
    public IHTMLFormElement(DispatchPtr ptr) {
        super(ptr.peer instanceof FormElement ? ptr.peer : null, ptr.owner);
    }

    public void submit() throws COMException {
        FormElement form = (FormElement) peer;
        // Always URL-encoded, whatever the form's enctype.
        String fields = form.formData().stream()
                .map(field -> URLEncoder.encode(field.key(), StandardCharsets.UTF_8) + "="
                        + URLEncoder.encode(field.value(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
        String action = form.absUrl("action");
        if (action.isEmpty()) {
            action = form.baseUri();
        }
        if (form.attr("method").equalsIgnoreCase("post")) {
            ((IWebBrowser2) owner).Navigate(action, fields);
        } else {
            ((IWebBrowser2) owner).Navigate(action.replaceFirst("\\?.*", "") + "?" + fields);
        }
    }
}
