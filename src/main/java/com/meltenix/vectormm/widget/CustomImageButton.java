/*
 * Compound view that inflates an image-and-text layout into itself, fills the image and label from
 * the cib_text and cib_image XML attributes, and offers setters to change them afterwards.
 */
package com.meltenix.vectormm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltenix.vectormm.R;

public class CustomImageButton extends LinearLayout {
     private Context context;
     private ImageView imageView = null;
     private TextView textView = null;

     public CustomImageButton(Context context, AttributeSet attrs) {
          super(context, attrs);

          LayoutInflater.from(context).inflate(R.layout.widget_image_text_btn, this, true);
          this.context = context;

          imageView = findViewById(R.id.img);
          textView = findViewById(R.id.text);

          loadAttributes(context, attrs);
     }

     public void loadAttributes(Context context, AttributeSet attrs) {
          TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton);

          // When cib_image is not set the launcher icon is used; a missing cib_text leaves text
          // null, which shows as empty text.
          String text = a.getString(R.styleable.CustomImageButton_cib_text);
          int imgId = a.getResourceId(R.styleable.CustomImageButton_cib_image, R.mipmap.ic_launcher);

          a.recycle();

          imageView = findViewById(R.id.img);
          textView = findViewById(R.id.text);
          imageView.setImageResource(imgId);
          textView.setText(text);
     }

     public void setImageResource(int res_id) {
          imageView.setImageResource(res_id);
     }

     public void setText(String text) {
          textView.setText(text);
     }

     /**
      * TextView.setTextSize(float) takes scaled pixels, so 14 means 14sp.
      */
     public void setTextSize(float size) {
          textView.setTextSize(size);
     }
}
