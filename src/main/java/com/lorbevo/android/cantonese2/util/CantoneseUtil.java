/*
 * Plays Cantonese syllable sounds and spoken text. All syllable clips sit back to back in one
 * asset, each SOUND_LENGTH bytes, so a clip is found from its Sound id alone. playSounds walks a
 * character list one clip at a time: each clip's completion callback releases its player, resets
 * the cell colour and calls nextSound, which plays the next clip or reports the end through
 * OnPlayListener. playSound plays one clip, and playMSCSound synthesises text online through the
 * speech library.
 */
package com.lorbevo.android.cantonese2.util;

import android.content.DialogInterface;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.lorbevo.android.cantonese2.activity.BaseActivity;
import com.lorbevo.android.cantonese2.model.Character;
import com.lorbevo.android.cantonese2.model.Sound;
import com.quabelor.cantonese.R;
import com.google.code.microlog4android.LoggerFactory;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SynthesizerPlayer;
import com.iflytek.speech.SynthesizerPlayerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CantoneseUtil {

	private BaseActivity context;
	/**
	 * Opened once in the constructor and reused as the source of every clip.
	 */
	private AssetFileDescriptor file;
	private MediaPlayer mediaPlayer;
	/**
	 * Guards playSound only; sequence playback neither checks nor sets it.
	 */
	private boolean isPlaying;
	private final int SOUND_LENGTH=7680;//每个音频文件的长度
	/**
	 * Position in the list being played in sequence, set to 0 when a sequence starts; the grid cell
	 * at that position changes colour.
	 */
	private int index=0;//记录循环读取的音频文件而定义的全局变量
	private List<Character> list;
	private GridView gridView;
	/**
	 * Starts as a listener that does nothing, so onStart and onComplate can be called before any
	 * caller sets one.
	 */
	private OnPlayListener onPlayListener=new OnPlayListener(){

		@Override
		public void onStart() {
			
		}

		@Override
		public void onComplate() {
			
		}
		
	};
	/**
	 * True from the start of a synthesis request until it ends or pauses, so a second request made
	 * meanwhile is dropped.
	 */
	private boolean isMSCplaying;
	private SynthesizerPlayer player;
	
	
	public OnPlayListener getOnPlayListener() {
		return onPlayListener;
	}

	public void setOnPlayListener(OnPlayListener onPlayListener) {
		this.onPlayListener = onPlayListener;
	}

	public CantoneseUtil(BaseActivity context) {
		this.context=context;
		try {
			file=context.getAssets().openFd("sound.old.mp3");
			mediaPlayer=new MediaPlayer();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 使用MSC插件取得文本的音频
	 * @param text
	 */
	public void playMSCSound(String text){
		if(!ConnectionUtil.haveConnection(context)){
			AndroidUIUtil.toast(context, "网络不可用");
			return;
		}
		if(isMSCplaying){
			return;
		}
		isMSCplaying=true;
		context.showProcessDialog("加载中...");
		// Cancels any previous player before a new one replaces the field.
		stopMSCSound();
		//1.创建SynthesizerPlayer对象
		player=SynthesizerPlayer.createSynthesizerPlayer(context, "appid=YOUR_MSC_APP_ID");
		//2.设置发音人
		player.setSpeed(20);
		player.setVoiceName("vixm");
		player.setVolume(100);
		player.getDownflowBytes(true);
		//3.开始合成
		player.playText(text, "ent=vivi21,bft=0",new SynthesizerPlayerListener(){

			@Override
			public void onBufferPercent(int percent, int beginPos, int endPos) {
				
			}

			// The flag is cleared when synthesis ends, whether or not error is set, and on pause;
			// resuming sets it again.
			@Override
			public void onEnd(SpeechError error) {
				isMSCplaying=false;
				context.hideProcessDialog();
			}

			@Override
			public void onPlayBegin() {
				context.hideProcessDialog();
			}

			@Override
			public void onPlayPaused() {
				context.hideProcessDialog();
				isMSCplaying=false;
			}

			@Override
			public void onPlayPercent(int percent, int beginPos, int endPos) {
				
			}

			@Override
			public void onPlayResumed() {
				isMSCplaying=true;
			}
			
		});
	}
	
	public void stopMSCSound() {
		if(player!=null){
			player.cancel();
		}
	}
	
	public void playSounds(List<Character> list) {
		onPlayListener.onStart();
		this.list=list;
		gridView=(GridView) context.findViewById(R.id.character_list);
		// list must have at least one element, since the first sound is read straight away.
		index=0;
		autoPlaySound(list.get(index).getSound());
	}

	private void autoPlaySound(Sound sound) {
		// A character with no sound is logged by its spell and skipped.
		if(sound==null){
			if(list.get(index).getSpell()!=null){
				LoggerFactory.getLogger().debug("没有音频:"+list.get(index).getSpell());
			}
			nextSound();
		}else{
			try {
				// A new player per clip, each released on completion.
				mediaPlayer=new MediaPlayer();
				// The clip starts id - 1 clips into the asset: for id 3 the offset is the asset's
				// start offset plus 2 * 7680 = 15360 bytes, and 7680 bytes are read.
				mediaPlayer.setDataSource(file.getFileDescriptor(), (int) file.getStartOffset()+(sound.getId().intValue()-1)*SOUND_LENGTH, SOUND_LENGTH);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						changeColor(R.color.black);
						nextSound();
					}
					
				});
				mediaPlayer.start();
				changeColor(R.color.red);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				// A clip that fails to load is skipped rather than ending the sequence.
				nextSound();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				nextSound();
			} catch (IOException e) {
				e.printStackTrace();
				nextSound();
			}
		}
	}
	
	private void nextSound() {
		index++;
		// nextSound calls autoPlaySound directly, so a run of characters without sound is passed
		// over at once until a playable clip or the end of the list.
		if(index<list.size()){
			autoPlaySound(list.get(index).getSound());
		}else{
			onPlayListener.onComplate();
			index=0;
		}
	}
	
	private void changeColor(int color) {
		// Only the cells on screen are children, counted from the first visible position.
		View cell=gridView.getChildAt(index-gridView.getFirstVisiblePosition());
		if(cell!=null){
			((TextView)cell.findViewById(R.id.character_name)).setTextColor(context.getResources().getColor(color));
		}
	}

	public void stopPlay() {
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		// A stopped clip never completes, so playback is allowed again here.
		isPlaying=false;
		onPlayListener.onComplate();
	}
	
	public void playSound(Sound sound) {
		// Single clips don't overlap; isPlaying is set once a clip starts and cleared on completion.
		if(isPlaying){
			return;
		}
		if(sound!=null){
			try {
				mediaPlayer=new MediaPlayer();
				mediaPlayer.setDataSource(file.getFileDescriptor(), (int) file.getStartOffset()+(sound.getId().intValue()-1)*SOUND_LENGTH, SOUND_LENGTH);
				mediaPlayer.prepare();
				mediaPlayer.setOnCompletionListener(new OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.release();
						isPlaying=false;
					}
					
				});
				mediaPlayer.start();
				isPlaying=true;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public List<Character> getSpellsByCharacterList(List<List<Character>> charlist){
		// Takes the first Character of each inner list, so every inner list must be non-empty.
		List<Character> list=new ArrayList<Character>();
		for (int i=0;i<charlist.size();i++) {
			list.add(charlist.get(i).get(0));
		}
		return list;
	}
	
	public void showSpellMenu(final BaseActivity context,final List<Character> list){
		SimpleAdapter adapter=new SimpleAdapter(context,FuncUtil.toMapList(list),
				android.R.layout.simple_list_item_1, new String[] { "spell" }, new int[] { android.R.id.text1 });
		ListView muliti=new ListView(context);
		muliti.setBackgroundColor(context.getResources().getColor(R.color.white));
		muliti.setAdapter(adapter);
		muliti.setOnItemClickListener(new OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {
				// A tap does nothing while a single clip is already playing, because playSound
				// returns early then.
				playSound(list.get(position).getSound());
				if(list.get(position).getSound()==null){
					if(list.get(position).getSpell()!=null){
						LoggerFactory.getLogger().debug("没有音频:"+list.get(position).getSpell());
					}
				}
			}
			
		});
		muliti.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long id) {
				AndroidUIUtil.confirm(context, "警告", "是否标记拼音错误", new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming only logs the character and its spell as wrongly read.
						LoggerFactory.getLogger().debug("拼音错误:"+list.get(position).getName()+"|"+list.get(position).getSpell());
					}
					
				});
				return false;
			}
			
		});
		AndroidUIUtil.menuDialog(context, "多音字", muliti, "关闭");
	}
	
	/**
	 * onStart fires when a sequence begins, and onComplate fires when it runs out or stopPlay is
	 * called.
	 */
	public interface OnPlayListener{
		public void onStart();
		public void onComplate();
	}
}
