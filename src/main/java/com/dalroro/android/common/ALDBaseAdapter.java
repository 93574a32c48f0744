/*
 * Generic base for list adapters: rows live in listData, and each mutator changes that list and
 * then calls notifyDataSetChanged while mNotifyOnChange is set. Subclasses supply getView and use
 * the helpers for inflation, resources, text and images. loadImage passes work to the shared
 * ImageLoader singleton, and clicks on parts of a row go to one OnListItemPartClickListener.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ALDBaseAdapter<T> extends BaseAdapter {
	protected static final int VISIBLE = View.VISIBLE;
	protected static final int GONE = View.GONE;
	/**
	 * Gate for the automatic notify after each mutation; notifyDataSetChanged sets it back to true
	 * every time it runs.
	 */
	private boolean mNotifyOnChange = true;
	protected Context mContext;
	protected LayoutInflater mInflater;
	protected List<T> listData;
	private final static String TAG = "BaseAdapter";

	public ALDBaseAdapter(Context context, List<T> listData) {
		super();
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mNotifyOnChange = true;
		this.setListData(listData);
	}

	private ImageLoader loader;

	/**
	 * Fetches the process-wide loader lazily; getInstance also replaces that loader's stored
	 * Context with this adapter's.
	 */
	public ImageLoader getImageLoader() {
		if (loader == null) {
			loader = ImageLoader.getInstance(mContext);
		}
		return loader;
	}

	public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	/**
	 * The listener field is read at click time, so a listener set after rows are bound still gets
	 * clicks, and with none set the click is ignored; tag tells the listener which part of the row
	 * was pressed.
	 */
	protected void setOnClick(final View view, final Object entity, final int tag) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemPartClick != null) {
					onItemPartClick.onListItemPartClick(v, entity, tag);
				}
			}
		});
	}

	protected OnListItemPartClickListener onItemPartClick;

	protected LayoutInflater getInflater() {
		return mInflater;
	}

	/**
	 * A null list becomes an empty ArrayList so getCount and the mutators see a list; a non-null
	 * list is kept by reference, so outside changes to it show up here.
	 */
	public void setListData(List<T> listData) {
		this.listData = listData;
		if (null == this.listData) {
			this.listData = new ArrayList<T>();
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return isEmpty(listData) ? 0 : listData.size();
	}

	@Override
	public T getItem(int position) {
		// Empty data yields null instead of an exception; on a non-empty list an out-of-range
		// position still throws from List.get.
		if (isEmpty(listData)) {
			LogCat.v(TAG, " getItem null ");
			return null;
		}
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public boolean isEmpty(List<T> list) {
		if (null == list || list.size() < 1) {
			return true;
		}
		return false;
	}

	/**
	 * 添加一个元素
	 **/
	public void addItem(T item) {
		listData.add(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * An index at or past the end appends: with 3 rows, into = 5 puts the item at index 3.
	 */
	public void insertItems(T item, int into) {
		if (into >= getCount()) {
			addItem(item);
		} else {
			listData.add(into, item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 往后追加数据
	 **/
	public void addItems(List<T> list) {
		// Empty or null input only logs; the data and the view are left unchanged.
		if (isEmpty(list) || null == listData) {
			LogCat.e("ajk_list is null ");
		} else {
			listData.addAll(list);
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 插入数据到 list
	 **/
	public void insertItems(List<T> list, int into) {
		if (list == null) {
			LogCat.e("ajk_list is null ");
		} else {
			if (into >= getCount()) {
				addItems(list);
			} else {
				listData.addAll(into, list);
			}
			if (mNotifyOnChange) {
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 在某一个位置插入一条数据
	 **/
	public void insert(T item, int into) {
		if (into >= getCount()) {
			addItem(item);
		} else {
			listData.add(into, item);
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 除去一个元素
	 **/
	public void removeItem(T item) {
		listData.remove(item);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 除去一个元素
	 **/
	public void removeItem(int index) {
		listData.remove(index);
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 清空数据
	 **/
	public void clearItems() {
		if (listData != null) {
			listData.clear();
		}
		if (mNotifyOnChange) {
			notifyDataSetChanged();
		}
	}

	/**
	 * 按comparator排序
	 **/
	public void sort(Comparator<T> comparator) {
		// Collections.sort is stable, so rows the comparator ties keep their order.
		Collections.sort(listData, comparator);
		if (mNotifyOnChange) {
			this.notifyDataSetChanged();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		mNotifyOnChange = true;
	}

	public List<T> getAllList() {
		return listData;
	}

	public void onDestroy() {
		// After this, getCount reports 0 until setListData supplies a new list.
		if (listData != null) {
			listData.clear();
			listData = null;
		}
	}

	/**
	 * 图片加载显示
	 */
	public void loadImage(final String url, final ImageView imageView,
			final int defImgResId, final int maxWidth) {
		if (loader == null)
			loader = getImageLoader();
		// Requested height is three quarters of the width in integer math: 720 gives 720/4*3 =
		// 540, 10 gives 2*3 = 6. Exceptions, including from a null url, are printed and swallowed.
		try {
			if (url.startsWith("http")) {
				loader.loadImage(url, imageView, defImgResId, maxWidth,
						maxWidth / 4 * 3);
			} else {
				loader.loadLocalImage(url, imageView, defImgResId, maxWidth,
						maxWidth / 4 * 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shrinks only bitmaps wider than maxWidth, keeping aspect ratio: 1080x1920 with maxWidth 720
	 * gives ratio 1.5 and a 720x1280 copy.
	 */
	public Bitmap getMoreBitmap(Bitmap originBitmap, int maxWidth) {
		int nowW = originBitmap.getWidth();
		float ratio = 1;
		Bitmap bitmp = originBitmap;
		if (nowW > maxWidth) {
			ratio = originBitmap.getWidth()
					/ Float.parseFloat("" + maxWidth);
			bitmp = Bitmap.createScaledBitmap(originBitmap, maxWidth,
					(int) (originBitmap.getHeight() / ratio), true);
		}
		return bitmp;
	}

	public abstract View getView(int position, View convertView, ViewGroup parent);

	public String getString(int id) {
		return mContext.getResources().getString(id);
	}

	public int getColor(int id) {
		return mContext.getResources().getColor(id);
	}

	public Drawable getDrawable(int id) {
		return mContext.getResources().getDrawable(id);
	}

	public TextView setText(View view, int id, String str) {
		TextView tv = ViewHolder.get(view, id);
		tv.setText(str);
		return tv;
	}
}
