/*
 * Compound view that inflates an image-and-text layout and sizes it from XML attributes: label
 * text, image resource, square image size, text size and spacing around the text. Setters change
 * the image, text and text size afterwards.
 */
package com.meltenix.vectormm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.common.DialogLayout;

import com.meltenix.vectormm.R;

public class RioImgText extends LinearLayout {
     private Context context;
     private ImageView imageView = null;
     private TextView textView = null;

     public RioImgText(Context context, AttributeSet attrs) {
          super(context, attrs);

          LayoutInflater.from(context).inflate(R.layout.widget_rio_img_text, this, true);
          this.context = context;

          imageView = findViewById(R.id.img);
          textView = findViewById(R.id.text);

          loadAttributes(context, attrs);
     }

     public void loadAttributes(Context context, AttributeSet attrs) {
          TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RioImgText);
          // Defaults when an attribute is missing: launcher icon, 43dp image side, 12 for text
          // size and 6dp spacing.
          String text = a.getString(R.styleable.RioImgText_rit_text);
          int imgId = a.getResourceId(R.styleable.RioImgText_rit_image, R.mipmap.ic_launcher);
          int imgWH = a.getDimensionPixelSize(R.styleable.RioImgText_rit_imageSize,
                  DialogLayout.dpToPx(context, 43.0F));
          // The default 12 comes back as given, in raw pixels and not converted from dp or sp, so
          // an unset rit_textSize gives 12px text.
          int fontSize = a.getDimensionPixelSize(R.styleable.RioImgText_rit_textSize, 12);
          int marginSize = a.getDimensionPixelSize(R.styleable.RioImgText_rit_textSpacing,
                  DialogLayout.dpToPx(context, 6.0F));
          a.recycle();

          imageView = findViewById(R.id.img);
          textView = findViewById(R.id.text);
          imageView.setImageResource(imgId);

          LinearLayout.LayoutParams imgParam = (LinearLayout.LayoutParams) imageView.getLayoutParams();
          imgParam.height = imgWH;
          imgParam.width = imgWH;
          // Width and height both take imgWH, so the image is square; its vertical margins are
          // cleared so the spacing comes only from the text margins.
          imgParam.bottomMargin = 0;
          imgParam.topMargin = 0;
          imageView.setLayoutParams(imgParam);

          LinearLayout.LayoutParams textParam = (LinearLayout.LayoutParams) textView.getLayoutParams();
          textParam.topMargin = marginSize;
          textParam.bottomMargin = marginSize;
          // font size is already in pixels
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
          textView.setText(text);
     }

     public void setImageResource(int res_id) {
          imageView.setImageResource(res_id);
     }

     public void setText(String text) {
          textView.setText(text);
     }

     public void setTextSize(float size) {
          // Unlike loadAttributes, which sets pixels, this setter uses TextView's default unit,
          // scaled pixels.
          textView.setTextSize(size);
     }
}
