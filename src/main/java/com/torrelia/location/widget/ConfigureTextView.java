/*
 * A compound row of an icon and a text loaded from a layout. setShowConfigure toggles the icon and
 * the row's enabled state together, and the text accessors read or write the text child.
 */
package com.torrelia.location.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrelia.locaenterprise.R;

public class ConfigureTextView extends LinearLayout {
    private ImageView configureImg;
    private TextView configureTxt;
    
    public ConfigureTextView(Context context) {
        super(context);
    }
    
    /**
     * Only this constructor inflates the children and binds the fields the methods below use, so
     * instances need to come from it, as XML inflation does.
     */
    public ConfigureTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_configure_textview, this);
        configureImg = (ImageView) findViewById(R.id.id_configure_icon);
        configureTxt = (TextView) findViewById(R.id.id_configure_txt);
    }
    
    public void setShowConfigure(boolean isShow) {
        if(isShow) {
            configureImg.setVisibility(View.VISIBLE);
            setEnabled(true);
        } else {
            // INVISIBLE keeps the icon's space, so the text does not shift.
            configureImg.setVisibility(View.INVISIBLE);
            setEnabled(false);
        }
    }
    
    public void setShowText(String text) {
        configureTxt.setText(text);
    }
    
    public String getShowText() {
        return configureTxt.getText().toString();
    }
}
