package common.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Makes a JPEG thumbnail of dir+file next to it.
 */
public class Thumbnail {
	private String dir;	//目录, 以"/"结尾
	private String file;	//源文件名

	public Thumbnail(String dir, String file) {
		this.dir = dir;
		this.file = file;
	}

	/**
	 * Scales the image to fit within w×h keeping its aspect and writes
	 * "<name>_<ext>.jpg" in dir. Returns that name.
	 */
	public String resizeFix(int w, int h) throws IOException {
		BufferedImage src = ImageIO.read(new File(dir + file));
		if (src == null) {
			throw new IOException("not a readable image: " + dir + file);
		}
		double ratio = Math.min((double) w / src.getWidth(), (double) h / src.getHeight());
		int tw = Math.max(1, (int) Math.round(src.getWidth() * ratio));
		int th = Math.max(1, (int) Math.round(src.getHeight() * ratio));
		BufferedImage dst = new BufferedImage(tw, th, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = dst.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(src, 0, 0, tw, th, Color.WHITE, null);	//透明部分填白
		g.dispose();

		int dot = file.lastIndexOf('.');
		String name = dot < 0 ? file : file.substring(0, dot);
		String ext = dot < 0 ? "" : file.substring(dot + 1).trim().toLowerCase();
		String dest = name + "_" + ext + ".jpg";
		ImageIO.write(dst, "jpg", new File(dir + dest));
		return dest;
	}
}
