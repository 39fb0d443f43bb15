/*
 * Html.fromHtml calls handleTag for tags it does not know, and this handler acts only on opening
 * custom_img tags. It reads src by reflection on the parser and asks the HtmlImageGetter for a
 * drawable. It then spans one object-replacement character with an ImageSpan so that the image
 * takes that character's place.
 */
package com.veltadex.fanta.feature.richeditor.view;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.veltadex.fanta.feature.richeditor.view.customview.HtmlTextView;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Handles the custom_img tag HtmlTextView writes for img: puts an image span for its src (drawn by
 * the image getter) where the tag stands.
 */
public class CustomTagHandler implements Html.TagHandler {

    private final HtmlTextView textView;
    private final HtmlImageGetter imageGetter;

    public CustomTagHandler(HtmlTextView textView, HtmlImageGetter imageGetter) {
        this.textView = textView;
        this.imageGetter = imageGetter;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Closing tags and other unknown tags are ignored, and the tag name is compared without
        // regard to case.
        if (!opening || !"custom_img".equalsIgnoreCase(tag)) {
            return;
        }
        String source = attribute(xmlReader, "src");
        if (source == null) {
            return;
        }
        // The span covers exactly the one placeholder character just appended, from the old length
        // to the new, and EXCLUSIVE_EXCLUSIVE keeps later text from joining it.
        int start = output.length();
        output.append("\uFFFC");
        output.setSpan(new ImageSpan(imageGetter.getDrawable(source), source), start, output.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Html gives tag handlers no attributes, so they are read from the parser's current element.
     */
    private static String attribute(XMLReader xmlReader, String name) {
        // Any reflection failure, such as a field missing from the parser's class, yields null,
        // which handleTag treats as no image.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Attributes attributes = (Attributes) attsField.get(element);
            return attributes == null ? null : attributes.getValue(name);
        } catch (Exception e) {
            return null;
        }
    }
}
