/*
 * Draws a 100x40 white image holding a random four-character code. Each character gets its own
 * colour, boldness, skew and position, and three random lines are drawn over the text. The code
 * stays in the shared instance until the next createBitmap, so getCode matches only the most
 * recent image.
 */
package org.oblator.com.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图片验证码：createBitmap() 生成新的随机验证码并画成图片，getCode() 返回最后一次生成的验证码
 */
public class BPUtil {

	/**
	 * 31 characters, with no 0, 1, i, l or o.
	 */
	private static final char[] CHARS = {'2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};

	private static BPUtil bpUtil;

	//验证码长度、字号
	private static final int CODE_LENGTH = 4;
	private static final int FONT_SIZE = 25;
	//图片宽高
	private static final int WIDTH = 100, HEIGHT = 40;
	//干扰线条数
	private static final int LINE_NUMBER = 3;

	private String code;
	private int paddingLeft, paddingTop;
	private final Random random = new Random();

	public static BPUtil getinstance() {
		if (bpUtil == null)
			bpUtil = new BPUtil();
		return bpUtil;
	}

	/**
	 * 生成新的验证码图片
	 */
	public Bitmap createBitmap() {
		// paddingLeft accumulates across characters, so it restarts at 0 for each image.
		paddingLeft = 0;
		Bitmap bp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bp);
		code = createCode();
		c.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(FONT_SIZE);
		for (int i = 0; i < code.length(); i++) {
			randomTextStyle(paint);
			randomPadding();
			c.drawText(code.charAt(i) + "", paddingLeft, paddingTop, paint);
		}
		for (int i = 0; i < LINE_NUMBER; i++) {
			drawLine(c, paint);
		}
		c.save();
		c.restore();
		return bp;
	}

	/**
	 * 最后一次生成的验证码
	 */
	public String getCode() {
		return code;
	}

	private String createCode() {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			// Each position is drawn independently, so characters can repeat.
			buffer.append(CHARS[random.nextInt(CHARS.length)]);
		}
		return buffer.toString();
	}

	private void drawLine(Canvas canvas, Paint paint) {
		int color = randomColor();
		int startX = random.nextInt(WIDTH);
		int startY = random.nextInt(HEIGHT);
		int stopX = random.nextInt(WIDTH);
		int stopY = random.nextInt(HEIGHT);
		paint.setStrokeWidth(1);
		paint.setColor(color);
		canvas.drawLine(startX, startY, stopX, stopY, paint);
	}

	private int randomColor() {
		// Each channel is 0 to 199, so every colour is darker than the white background.
		int red = random.nextInt(200);
		int green = random.nextInt(200);
		int blue = random.nextInt(200);
		return Color.rgb(red, green, blue);
	}

	private void randomTextStyle(Paint paint) {
		paint.setColor(randomColor());
		paint.setFakeBoldText(random.nextBoolean());
		// The skew size is 0.0 to 1.0 in steps of 0.1, with a random sign.
		float skewX = random.nextInt(11) / 10f;
		paint.setTextSkewX(random.nextBoolean() ? skewX : -skewX);
	}

	private void randomPadding() {
		// Each character starts 10 to 19 px right of the previous one, so the fourth starts at x
		// 40 to 76, inside the 100 px width. The baseline is at y 25 to 34.
		paddingLeft += 10 + random.nextInt(10);
		paddingTop = 25 + random.nextInt(10);
	}
}
