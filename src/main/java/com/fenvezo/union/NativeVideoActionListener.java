package com.fenvezo.union;

public interface NativeVideoActionListener {
      public void onVideoReadyPlay();	// 视频资源加载完毕准备播放
	  public void onVideoStartPlay();	// 视频开始播放
	  public void onVideoPlayPause();	// 视频暂停
	  public void onVideoResumePlay();	// 视频恢复播放
	  public void onVideoPlayComplete();// 视频播放完毕
	  public void onVideoError(String errorMsg); // 视频播放出错， errorMsg 错误信息
	  public void onAdClick();	//点击	 
	  public void onAdShow(); //展示
	  public void onVideoSourceSuccess();//视频文件准备完毕
	  public void onVideoSourceFailed(String errorMsg);//视频文件准备失败
}
