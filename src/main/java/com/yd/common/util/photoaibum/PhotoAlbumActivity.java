/*
 * Shows every gallery image that has a system thumbnail in a grid and lets the user pick up to
 * six, storing each pick in the shared ImageData map. onCreate builds the list by walking the
 * thumbnail table and looking up each original image by its id, marking images already in the map
 * as selected. The adapter then calls getSelectedInfo and deleteSelectedInfo as cells are toggled,
 * and both keep the count on the button label in step. The OK button finishes with result 0, the
 * back key with result 1.
 */
package com.yd.common.util.photoaibum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.yd.application.ImageData;
import com.yd.common.util.BitmapUtils;
import com.yd.common.util.photoaibum.adapter.PhotoAibumAdapter;
import com.yd.common.util.photoaibum.entities.PhotoAibum;
import com.yd.common.util.thumbnails_imgs_info.GetSysThumbnailsOrImgs;
import com.yd.common.util.thumbnails_imgs_info.GetSysThumbnailsOrImgsImpl;
import com.yd.smartcommunity.MainActivity;
import com.yd.smartcommunity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoAlbumActivity extends Activity {
	
	private GridView aibumGV;
	/**保存图片信息*/
	private List<PhotoAibum> aibumList;
	
	/**已选择的图片数*/
	public int selected_size = 0;
	
	/**确定按钮*/
	private Button button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoalbum);
		
		//关闭进施加载条
		MainActivity.closeCustomProgressDialog();
		
		//获取已选择的图片数量
		Intent intent = getIntent();
		// The counter starts from the caller's count, not from the shared map's size, so the label
		// shows what the caller passed in.
		selected_size = intent.getIntExtra("select", 0);
		
		aibumGV = (GridView) findViewById(R.id.album_gridview);
		//设置GridView点击时背景为透明
		aibumGV.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// This must run before the adapter is made, because the adapter is handed this same list
		// object.
		aibumList = getPhotoAlbum();
		PhotoAibumAdapter adapter = new PhotoAibumAdapter(aibumList, this);
		aibumGV.setAdapter(adapter);
		
		//确定按钮
		button = (Button) findViewById(R.id.album_ok_btn);
		// The label has the form 确定(n/6); for example, 2 already picked gives 确定(2/6).
		button.setText("确定("+selected_size+"/6)");
		//确定键的单击事件
		button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(0);
				PhotoAlbumActivity.this.finish();
			}
		});
	}
	
	//获取系统图库中的所有图片
    private List<PhotoAibum> getPhotoAlbum() {
    	List<PhotoAibum> aibumList = new ArrayList<PhotoAibum>();
    	//获取图片缩略图信息
		GetSysThumbnailsOrImgs thaImage = new GetSysThumbnailsOrImgsImpl(this);
		List<HashMap<String, String>> maps = thaImage.getThumbnailsInfo(true);
		
		for (HashMap<String, String> thumbnailsMap : maps) {
			// Thumbnail rows carry the original image's id under image_id, and this second query
			// fetches that image's _id and file path.
			HashMap<String, String> hashMap = thaImage.getImgsInfoById(thumbnailsMap.get("image_id"), false);
			
			PhotoAibum pa = new PhotoAibum();
			String _id = hashMap.get("_id");
			// When no image row matches, the map is empty, and this PhotoAibum is still added with
			// none of its fields set.
			if (_id != null) {
				// The image _id is stored through setBitmap as an Integer, and Integer.valueOf
				// throws NumberFormatException if the id text is not a whole number.
				pa.setBitmap(Integer.valueOf(_id));
				//设置图片原地址
				String path = hashMap.get("data");
				pa.setPath(path);
				//获取图片的旋转角度
				int degree = BitmapUtils.getBitmapDegree(path);
				pa.setRotate(degree);
				//设置缩略图地址 即手机图库默认缩略图
				pa.setThumbnailPath(thumbnailsMap.get("data"));
				//标记是否已选中
				if (ImageData.INSTANCE.getSelected_img_map().containsKey(hashMap.get("_id"))) {
					pa.setSelected(true);
				} else {
					pa.setSelected(false);
				}
			}
			aibumList.add(pa);
		}
		return aibumList;
    }

	/**
	 * 选择的图片回调方法
	 */
	public void getSelectedInfo(String id, PhotoAibum photoAibum) {
		//最多依次传6张图片
		if (ImageData.INSTANCE.getSelected_img_map().size() < 6) {
			ImageData.INSTANCE.getSelected_img_map().put(id, photoAibum);
			
			selected_size += 1;
			button.setText("确定("+selected_size+"/6)");
		} else {
			Toast.makeText(PhotoAlbumActivity.this, "最多上传6张图片...", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 删除图片回调方法
	 */
	public void deleteSelectedInfo(String id) {
		ImageData.INSTANCE.getSelected_img_map().remove(id);
		
		selected_size -= 1;
		button.setText("确定("+selected_size+"/6)");
	}
	
	/**
	 * 点击返回键保存setResult数据
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back finishes with result 1 instead of the default back handling, and the event is
		// reported as consumed (true); any other key goes to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
