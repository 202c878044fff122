package com.obranex.indian.tradition.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * The editor: the chosen frame over a gallery photo, with stickers and text added as clip art.
 */
public class EditActivity extends Activity implements View.OnClickListener {

	/** Request code of the gallery pick. */
	static final int PICK_PHOTO = 1;

	/** The canvas drawn by Save; SaveActivity and EffectAdapter read it. */
	public static Bitmap resultBitmap;

	/** The open editor, for startEditor. */
	static EditActivity editor;

	RelativeLayout canvas;

	/** The newest clip art; Colour tints it. */
	ClipArtView lastClipArt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		editor = this;

		canvas = (RelativeLayout) findViewById(R.id.canvas);
		ImageView frame = (ImageView) findViewById(R.id.ivframe);
		int position = getIntent().getIntExtra("attr_position", 0);
		frame.setImageResource(FrameGridAdapter.frameIds[position]);

		findViewById(R.id.btnphoto).setOnClickListener(this);
		findViewById(R.id.btnsticker).setOnClickListener(this);
		findViewById(R.id.btntext).setOnClickListener(this);
		findViewById(R.id.btncolor).setOnClickListener(this);
		findViewById(R.id.btnsave).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		if (editor == this)
			editor = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnphoto:
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		case R.id.btnsticker:
			showStickers();
			break;
		case R.id.btntext:
			startActivity(new Intent(this, TextActivity.class));
			break;
		case R.id.btncolor:
			// Nothing to tint until some clip art is on the canvas.
			if (lastClipArt == null)
				break;
			new AmbilWarnaDialog(this, Color.WHITE, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				@Override
				public void onOk(AmbilWarnaDialog dialog, int color) {
					lastClipArt.setColor(color);
				}

				@Override
				public void onCancel(AmbilWarnaDialog dialog) {
				}
			}).show();
			break;
		case R.id.btnsave:
			resultBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
			canvas.draw(new Canvas(resultBitmap));
			startActivity(new Intent(this, SaveActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null)
			return;
		Bitmap photo = null;
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			try {
				photo = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The photo goes under the frame, which stays above it.
		if (photo != null)
			addClipArt(new BitmapDrawable(getResources(), photo), 0);
	}

	/** Shows the sticker grid; a tapped sticker goes on top of the canvas. */
	void showStickers() {
		final Dialog dialog = new Dialog(this);
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(new StickerAdapter(this));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				addClipArt(getResources().getDrawable(StickerAdapter.stickerIds[position]).mutate(), -1);
				dialog.dismiss();
			}
		});
		dialog.setContentView(grid);
		dialog.show();
	}

	/** Adds the drawable to the canvas as a new clip art at index (-1: on top). */
	ClipArtView addClipArt(Drawable drawable, int index) {
		ClipArtView view = new ClipArtView(this, drawable);
		canvas.addView(view, index);
		lastClipArt = view;
		return view;
	}

	/**
	 * Puts the drawable on the open editor's canvas, on top; TextActivity's Add calls this.
	 */
	public static void startEditor(Activity activity, Drawable drawable) {
		if (editor != null)
			editor.addClipArt(drawable, -1);
	}
}
