/*
 * Feeds a RecyclerView grid of square image tiles for a red-packet post, holding an add tile and
 * picture tiles that can be removed and reordered in one list. The list passed to the constructor
 * is held by reference. getItemViewType splits items by whether their image URL is empty,
 * onCreateViewHolder wires the click, delete and drag handlers for each tile, and onBindViewHolder
 * loads pictures with Glide. Drags are started through the injected ItemTouchHelper, and
 * onItemMove reorders this list and forwards the same positions to SendRedPacketActivity.moveItem.
 * Taps go to the listener given to setOnMyChannelItemClickListener, which must be set before the
 * first tap.
 */
package com.obnorel.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.obnorel.R;
import com.obnorel.bean.UploadImgBean;
import com.obnorel.ui.RedPacketFragment.SendRedPacketActivity;
import com.obnorel.view.helper.OnDragVHListener;
import com.obnorel.view.helper.OnItemMoveListener;
import com.smart.library.util.DeviceUtil;

import java.util.List;

public class UpLoadGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>implements OnItemMoveListener{
    private static final long ANIM_TIME = 250;
    /**
     * Milliseconds a finger must stay down before a move event starts a drag in the picture tile
     * touch listener.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Type for the add tile, chosen when an item's image URL is empty; TYPE_MY covers every other
     * item.
     */
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    public static final int TYPE_MY = 1;
    private LayoutInflater mInflater;
    private List<UploadImgBean.showImage> mList;
    private Context mContext;
    /**
     * Side in pixels of every square tile, computed once in the constructor and applied by both
     * view holders.
     */
    private int width;
    /**
     * Time of the last ACTION_DOWN on a picture tile, shared by all tiles and reset to 0 on up or
     * cancel.
     */
    private long startTime;
    private  ItemTouchHelper mItemTouchHelper;
    private  OnMyChannelItemClickListener mChannelItemClickListener;

    public UpLoadGridAdapter(Context context, ItemTouchHelper touchHelper, List<UploadImgBean.showImage> list) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = touchHelper;
        mContext = context;
        mList = list;
        // Screen width minus 64 dp of spacing, split into three columns and truncated to int; e.g.
        // a 1080 px screen where dipToPx(64) gives 192 yields (1080 - 192) / 3 = 296 px.
        width=(int)((DeviceUtil.getScreenWidth()-DeviceUtil.dipToPx(64))/3);
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the URL itself, so every item needs a non-null image URL; an empty
        // one selects the add tile layout.
        return mList.get(position).getImageUrl().equals("")?TYPE_MY_CHANNEL_HEADER:TYPE_MY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than the two constants, which are the only values
        // getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        View itemView;
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                itemView = mInflater.inflate(R.layout.item_sendpacket_add_img, parent, false);
                MyChannelHeaderViewHolder myChannelHeaderViewHolder = new MyChannelHeaderViewHolder(itemView);
                holder = myChannelHeaderViewHolder;
                myChannelHeaderViewHolder.llAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the holder's current adapter position rather than the one it was
                        // bound at, so the index stays right after moves; the listener must
                        // already be set or this call throws.
                        mChannelItemClickListener.onItemClick(myChannelHeaderViewHolder.itemView,myChannelHeaderViewHolder.getAdapterPosition());
                    }
                });
                break;
            case TYPE_MY:
                itemView = mInflater.inflate(R.layout.item_sendpacket_img, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(itemView);
                myViewHolder.llDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = myViewHolder.getAdapterPosition();
                        // Position is read at click time; this adapter does not change mList here,
                        // so removing the item and refreshing the grid is left to
                        // SendRedPacketActivity.remove.
                        SendRedPacketActivity.remove(position);
                    }
                });
                myViewHolder.rlBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mChannelItemClickListener.onItemClick(myViewHolder.itemView,myViewHolder.getAdapterPosition());
                    }
                });
                myViewHolder.rlBg.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Long press is a second way to start a drag besides the timed move below;
                        // returning true consumes the long click.
                        mItemTouchHelper.startDrag(myViewHolder);
                        return true;
                    }
                });
                myViewHolder.rlBg.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Masking strips the pointer index so multi-touch events still match the
                        // plain action constants.
                        int action = MotionEventCompat.getActionMasked(event);
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A drag starts on the first move more than 100 ms after the down;
                                // e.g. down at t=1000 and a move at t=1150 gives 150 > 100 and
                                // starts it, while a move at t=1050 does not.
                                if (System.currentTimeMillis() - startTime > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(myViewHolder);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Both up and cancel clear the stored down time, with up reaching
                                // the cancel case by fall-through.
                                startTime=0;
                            case MotionEvent.ACTION_CANCEL:
                                startTime=0;
                                break;
                            default:
                                break;
                        }
                        // Returning false leaves the event unconsumed so the click and long-click
                        // listeners on rlBg still receive it.
                        return false;
                    }
                });
                holder = myViewHolder;
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Add tiles carry no per-item data, so only picture tiles are bound.
        if (holder instanceof MyViewHolder) {
            MyViewHolder holder1=(MyViewHolder)holder;
            String url = mList.get(position).getImageUrl();
            if (!url.equals("")){
                // The user icon drawable shows while loading and on error, and
                // DiskCacheStrategy.ALL keeps both the source and the resized image on disk.
                Glide.with(mContext).load(url)
                        .error(R.drawable.iv_user_icon)
                        .placeholder(R.drawable.iv_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder1.ivIcon);
                // Failed items get the trantpant_red background and others trantpant_black; both
                // branches set a color so a recycled view never keeps the previous item's color.
                if (mList.get(position).isFail()){
                    holder1.rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.trantpant_red));
                }else {
                    holder1.rlBg.setBackgroundColor(mContext.getResources().getColor(R.color.trantpant_black));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private void startAnimation(RecyclerView recyclerView, final View currentView, float dragX, float dragY) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        final ImageView mirrorView = addMirrorView(parent, recyclerView, currentView);
        Animation animation = getTranslateAnimator(dragX - currentView.getLeft(), dragY - currentView.getTop());
        currentView.setVisibility(View.INVISIBLE);
        mirrorView.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(mirrorView);
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        final ImageView mirrorView = new ImageView(recyclerView.getContext());
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        layoutParams.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, layoutParams);
        return mirrorView;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Remove-then-insert moves one item, e.g. [A, B, C] with from 0 and to 2: removing A gives
        // [B, C], inserting at 2 gives [B, C, A].
        UploadImgBean.showImage prev = mList.get(fromPosition);
        mList.remove(fromPosition);
        mList.add(toPosition, prev);
        // Forwards the same from and to positions to SendRedPacketActivity before notifying the
        // RecyclerView.
        SendRedPacketActivity.moveItem(fromPosition,toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    private TranslateAnimation getTranslateAnimator(float targetX, float targetY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, targetX,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.ABSOLUTE, targetY);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    /**
     * Holder for a picture tile; the constructor forces the image and its background into a
     * width-by-width square, which needs both views to sit in RelativeLayout parents because their
     * layout params are cast to RelativeLayout.LayoutParams.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener{
        private ImageView ivIcon;
        private RelativeLayout rlBg;
        private LinearLayout llDelete;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivIcon=(ImageView) itemView.findViewById(R.id.iv_item_send_redpacket_img);
            rlBg=(RelativeLayout)itemView.findViewById(R.id.rl_item_send_redpacket_bg);
            llDelete=(LinearLayout)itemView.findViewById(R.id.ll_item_send_redpacket_delte);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
            params.width=width;
            params.height=width;
            ivIcon.setLayoutParams(params);
            RelativeLayout.LayoutParams paramBg=(RelativeLayout.LayoutParams) rlBg.getLayoutParams();
            paramBg.width=width;
            paramBg.height=width;
            rlBg.setLayoutParams(paramBg);
        }

        @Override
        public void onItemSelected() {
            // The shake animation marks the tile as picked up for dragging; onItemFinish clears it
            // from the same itemView.
            Animation shake = AnimationUtils.loadAnimation(mContext, R.anim.shake);
            itemView.startAnimation(shake);
        }

        @Override
        public void onItemFinish() {
            itemView.clearAnimation();
        }
    }
    /**
     * Holder for the add tile, sized to the same square as picture tiles so the grid stays even;
     * llAdd must sit in a RelativeLayout for the layout params cast.
     */
    class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llAdd;
        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            llAdd=(LinearLayout)itemView.findViewById(R.id.ll_item_send_packet_add);
            RelativeLayout.LayoutParams paramAdd=(RelativeLayout.LayoutParams)llAdd.getLayoutParams();
            paramAdd.width=width;
            paramAdd.height=width;
            llAdd.setLayoutParams(paramAdd);
        }
    }
    /**
     * 给itemView的click事件设置监听器
     */
    public interface OnMyChannelItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Replaces any earlier listener; this one listener serves taps on both the add tile and the
     * picture tiles.
     */
    public void setOnMyChannelItemClickListener(OnMyChannelItemClickListener listener) {
        this.mChannelItemClickListener = listener;
    }
}
