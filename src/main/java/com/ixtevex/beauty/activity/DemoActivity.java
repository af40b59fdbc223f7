/*
 * Demo screen built on the album base class: tapping the button calls the inherited showWindow,
 * and any bitmap the base class later passes to showPicture is shown in the image view.
 */
package com.ixtevex.beauty.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseAlbumActivity;

public class DemoActivity extends BaseAlbumActivity implements
		View.OnClickListener {

	Button btn;
	ImageView iv;

	@Override
	protected void initCreate() {
		setContentView(R.layout.a_text);
	}

	@Override
	protected void initView() {
		btn = (Button) findViewById(R.id.button1);
		iv = (ImageView) findViewById(R.id.imageView1);
		btn.setOnClickListener(this);
	}

	@Override
	protected void showPicture(Bitmap bitmap) {
		iv.setImageBitmap(bitmap);
	}

	@Override
	public void onClick(View v) {
		showWindow();
	}

}
