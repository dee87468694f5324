/*
 * Appends one MP4 recording to another with the mp4parser library. appendVideo picks the path:
 * when the target is missing or empty it copies the second file in. Otherwise concatTracks writes
 * both into a temporary file that then replaces the target. copyFile and copyStream do the plain
 * byte copy.
 */
package com.prilelin.manlyphotoeditor.camera;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

public class VideoUtils {

	/**
	 * The result ends up in src and dest is removed: an empty src receives a copy of dest, and a
	 * non-empty src becomes src followed by dest. Returns false only if src cannot be created or
	 * an exception is thrown and logged.
	 */
	public static boolean appendVideo(String src, String dest) {

		boolean ok = false;
		try {
			File fsrc = new File(src);
			File fdest = new File(dest);
			if (!fsrc.exists() || fsrc.length() <= 0) {
				if (!fsrc.exists() && !fsrc.createNewFile()) {
					return false;
				}
				copyFile(dest, src);
				fdest.delete();
			} else {
				// Writing to a side file keeps src intact while concatTracks reads it; the
				// originals are deleted only after the write completes.
				String tmp = src + ".tmp";
				concatTracks(src, dest, tmp);
				fdest.delete();
				fsrc.delete();
				File ftmp = new File(tmp);
				ftmp.renameTo(fsrc);
			}
			ok = true;
		} catch (Exception e) {
			Log.e("VideoUtils", "", e);
		}

		return ok;
	}

	/*****************************************************
	 * 合并本地多个音频的思路： 首先获取每个音频的Track，相当于分离每一个音频，得到每个音频的轨道 然后把每个Track添加到Builder里面，遍历Builder把原来的轨道相加在一起 最后把新的Track保存在文件里
	 * *************************************
	 * 
	 * @throws IOException
	 ******************************************************/
	public static void concatTracks(String audio1Src, String audio2Src, String destpath) throws IOException {
		// 创建一个文件来保存新的声音
		FileOutputStream audio = new FileOutputStream(new File(String.format(destpath)));
		FileChannel fc = audio.getChannel();
		try {

		Movie movie = null;
		try {
			// A read failure is logged and leaves that movie null, so one unreadable input does
			// not stop the merge.
			movie = MovieCreator.build(audio1Src);
		} catch (Throwable e) {
			Log.e("VideoUtils", "", e);
		}
		Movie movie2 = null;
		try {
			movie2 = MovieCreator.build(audio2Src);
		} catch (Throwable e) {
			Log.e("VideoUtils", "", e);
		}

		if (movie == null && movie2 == null) {
			// With neither input readable, an empty Movie is written.
			movie = new Movie();
		} else if (movie == null && movie2 != null) {
			movie = movie2;
		} else if (movie != null && movie2 == null) {
			// only the first movie could be read: write it unchanged
		} else {
			// 分离任务
			List<Track> audiotracks = movie.getTracks();
			List<Track> audiotracks2 = movie2.getTracks();

			movie = new Movie(); // new 一个 movie 准备合并用

			// 添加轨道
			for (int i = 0; i < audiotracks.size() && i < audiotracks2.size(); i++) {
				movie.addTrack(new AppendTrack(audiotracks.get(i), audiotracks2.get(i)));
			}
		}

		// 得到 Builder
		Container mp4 = new DefaultMp4Builder().build(movie);
		// 添加mdat,moov - header to the file.
		mp4.writeContainer(fc);
		} finally {
			fc.close();
			audio.close();
		}

	}

	/**
	 * 文件拷贝
	 * 
	 * @param src
	 * @param destPath
	 * @throws IOException
	 */
	public static void copyFile(String src, String destPath) throws IOException {
		FileInputStream localFileInputStream;
		FileOutputStream localFileOutputStream;

		localFileInputStream = new FileInputStream(src);
		try {
			localFileOutputStream = new FileOutputStream(destPath);
			try {
				copyStream(localFileInputStream, localFileOutputStream);
			} finally {
				localFileOutputStream.close();
			}
		} finally {
			localFileInputStream.close();
		}
	}

	public static void copyStream(FileInputStream src, FileOutputStream dest) throws IOException {
		int i;
		byte[] arrayOfByte = new byte[1024];
		// Copies in 1024-byte chunks until read signals end of file.
		while ((i = src.read(arrayOfByte)) > 0) {
			dest.write(arrayOfByte, 0, i);
		}
	}
}
