/*
 * Holds the reply fields of a payment transaction and can render signature point data as an image
 * file. Unlike the ManageRequest version, ConvertSigToPic takes the point string itself rather
 * than a file path. It passes the string to generateimage, which draws black segments between
 * consecutive "x,y" points on a white canvas. The canvas is sized to the points' extent plus a
 * 10-pixel margin, and the image is then written with ImageIO.
 */
package com.pax.poslink;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

public class PaymentResponse
{
	public String AuthCode = ""; //OUTPUT
	public String ApprovedAmount = "";
	public String AvsResponse = "";
	public String BogusAccountNum = "";
	public String CardType = "";
	public String CvResponse = "";
	public String HostCode = "";
	public String HostResponse = "";
	public String Message = "";
	public String RefNum = "";
	public String RawResponse = "";
	public String RemainingBalance = "";
	public String ExtraBalance = "";
	public String RequestedAmount = "";	
	public String ResultCode = "";
	public String ResultTxt = "";
	public String Timestamp = "";
	public String SigFileName = "";
	public String SignData = "";
	public String ExtData = "";	//OUTPUT
	
	/**
	 * Splits on '^' into "x,y" entries and reads all but the last element; an entry with y equal
	 * to 65535 is kept out of the bounds.
	 */
	private BufferedImage generateimage(String buffer)
	{
		String[] tempArray = buffer.split("\\^");
		ArrayList<Integer> Xpoints = new ArrayList<Integer>(tempArray.length);
		ArrayList<Integer> Ypoints = new ArrayList<Integer>(tempArray.length);

		int index = tempArray.length - 1;
		for (int i = 0; i < index; i++)
		{
			try
			{
				String sxy = tempArray[i];
				int pos = sxy.indexOf(",");
				String sx = sxy.substring(0, pos);
				String sy = sxy.substring(pos + 1);
				if (Integer.parseInt(sy) != 65535)
				{
					Xpoints.add(Integer.parseInt(sx));
					Ypoints.add(Integer.parseInt(sy));
				}
			}
			catch (Exception e)
			{
				Log.exceptionLog(e);
			}
		}

		Collections.sort(Ypoints);
		Collections.sort(Xpoints);
		// The minimums become the drawing offsets; y from 40 to 90 gives a height of 90-40+1+20 =
		// 71.
		int offsetX = Integer.parseInt(Xpoints.get(0).toString());
		int offsetY = Integer.parseInt(Ypoints.get(0).toString());
		int width = Integer.parseInt(Xpoints.get(Xpoints.size() - 1).toString()) - offsetX + 1 + 20;
		int high = Integer.parseInt(Ypoints.get(Ypoints.size() - 1).toString()) - offsetY + 1 + 20;

		BufferedImage bufferedImage = new BufferedImage(width, high, BufferedImage.TYPE_INT_RGB);

		Graphics2D g2d = bufferedImage.createGraphics();
		g2d.setBackground(Color.white);
		g2d.clearRect(0, 0, width, high);
		g2d.setPaint(Color.black);
		
		int X1;
		int Y1;
		// Joins entry j-1 to entry j only when neither y is 65535, shifting each point by 10 minus
		// the minimum. A malformed entry here is not caught, unlike in the bounds loop.
		for (int j = 1; j < tempArray.length - 1; j++)
		{
			String sXY = tempArray[j - 1];
			int ppos = sXY.indexOf(",");
			String sY1 = sXY.substring(ppos + 1);
			String sX1 = sXY.substring(0, ppos);

			if (Integer.parseInt(sY1) != 65535)
			{
				X1 = Integer.parseInt(sX1) + 10 - offsetX;
				Y1 = Integer.parseInt(sY1) + 10 - offsetY;
				String sXY2 = tempArray[j];
				int postj = sXY2.indexOf(",");
				String sY2j = sXY2.substring(postj + 1);
				String sX2j = sXY2.substring(0, postj);
				if (Integer.parseInt(sY2j) != 65535)
				{
					int X2 = Integer.parseInt(sX2j) + 10 - offsetX;
					int Y2 = Integer.parseInt(sY2j) + 10 - offsetY;
					g2d.drawLine(X1, Y1, X2, Y2);
				}
			}
		}

		g2d.dispose();
		bufferedImage.flush();
		return bufferedImage;
	}
	
	
	/**
	 * Returns 0 on success, -1 for empty SigData, -2 for an empty ImgFile and -3 for an
	 * unrecognised Type. An empty Type or "bmp" in any case writes BMP, and ImgFile is used as
	 * given.
	 */
	public int ConvertSigToPic(String SigData, String Type, String ImgFile) throws IOException
	{
		
		if (SigData.length() == 0)
		{
			return -1;//"SigData Is NULL"
		}
		if (ImgFile.length() == 0)
		{
			return -2;//"ImgFile Is NULL"
		}
		
		BufferedImage bufferedImage = generateimage(SigData);
		File imgoutput = new File(ImgFile);
		if (Type.length() == 0 || Type.toLowerCase().equals("bmp"))
		{
			ImageIO.write(bufferedImage, "bmp", imgoutput);
		}
		else if (Type.toLowerCase().equals("jpeg"))
		{
			ImageIO.write(bufferedImage, "jpeg", imgoutput);
		}
		else if (Type.toLowerCase().equals("jpg"))
		{
			ImageIO.write(bufferedImage, "jpg", imgoutput);
		}
		else if (Type.toLowerCase().equals("png"))
		{
			ImageIO.write(bufferedImage, "png", imgoutput);
		}
		else
		{
			return -3;//"File Type Is Error"
		}
		return 0;
	}
}
