/*
 * Chooses an icon image for a TAPS report from its maintenance number and acceleration, using
 * lookup tables that initialize reads once from properties into static fields. initialize must run
 * before getImage, since getImage reads those arrays directly. getInstance only hands out a shared
 * object through which the static tables are reached.
 */
package com.valnevan.webasd.taps;

import com.valnevan.webasd.ApplicationServices;

import java.awt.Image;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class TAPSImageManager
{
	static private Logger logger = Logger.getLogger(TAPSImageManager.class);

	static private ApplicationServices fServices;

	// keep instance of this, so methods and data are static
	static private TAPSImageManager fImageManager;

	// Mapping of Maint Nums to Images
	static private int fMaint1Numbers[];
	static private int fMaint2Numbers[];
	
	// Within the Red Range = index of image
	static private float fSigmaVals[];
	
	// Holds images
	static private Image fImage1Array[];
	static private Image fMaint2Image;

	private TAPSImageManager()
	{

	}

	/**
	 * Creates the single instance on the first call and returns that same one afterwards; the
	 * object holds no state of its own.
	 */
	static public TAPSImageManager getInstance()
	{
		if (fImageManager == null)
		{
			// if we haven't initialized manager yet do so
			fImageManager = new TAPSImageManager();
		} else
		{
			// already created, return the existing instance
			return fImageManager;
		}

		return fImageManager;
	}

	/**
	 * Reads keys prefixed with name: iconpath (default icons/), the comma lists maint1, maint2,
	 * sigma and images1, and a single file name in images2. Any failure, such as a missing list
	 * key whose split yields null or a non-numeric entry, is logged and swallowed, leaving the
	 * tables filled only up to that point.
	 */
	public static void initialize(ApplicationServices services, Properties props, String name)
	{
		fServices = services;

		try
		{
			String iconPath = "icons/";
			String iconPathProp = props.getProperty(name + ".iconpath");
			if (iconPathProp != null)
			{
				iconPath = iconPathProp;
			}

			// find keys
			String maint1String = props.getProperty(name + ".maint1");
			String maint2String = props.getProperty(name + ".maint2");
			String sigmaString = props.getProperty(name + ".sigma");

			String images1String = props.getProperty(name + ".images1");
			String images2String = props.getProperty(name + ".images2");
			
			String[] maint1StringArray = StringUtils.split(maint1String, ",");
			fMaint1Numbers = new int[maint1StringArray.length];

			for (int i = 0; i < fMaint1Numbers.length; i++)
			{
				fMaint1Numbers[i] = Integer.parseInt(maint1StringArray[i]);
			}

			String[] maint2StringArray = StringUtils.split(maint2String, ",");
			fMaint2Numbers = new int[maint2StringArray.length];
			for (int i = 0; i < fMaint2Numbers.length; i++)
			{
				fMaint2Numbers[i] = Integer.parseInt(maint2StringArray[i]);
			}

			String[] sigmaStringArray = StringUtils.split(sigmaString, ",");
			fSigmaVals = new float[sigmaStringArray.length];
			for (int i = 0; i < fSigmaVals.length; i++)
			{
				fSigmaVals[i] = Float.parseFloat(sigmaStringArray[i]);
			}

				String[] images1StringArray = StringUtils.split(images1String, ",");
				fImage1Array = new Image[images1StringArray.length];
				for (int i = 0; i < fImage1Array.length; i++)
				{
					String resourceString = iconPath + images1StringArray[i];
					Image image = fServices.getImage(resourceString);
					fImage1Array[i] = new ImageIcon(image).getImage();
				}


			fMaint2Image = new ImageIcon(fServices.getImage(iconPath
					+ images2String)).getImage();
			// Runs after every table is assigned, so a count mismatch is only logged and the
			// tables stay in use; for example sigma 0.5,1.0 needs three images1 entries.
			if ((fSigmaVals.length + 1) != fImage1Array.length)
			{
				throw new Exception("must have one more image than sigma values");
			}

		} catch (Exception e)
		{
			logger.error("Error processing properties for TAPSImageManager", e);
		}
	}

	/**
	 * Uses maintenance number 0, so the result depends on whether 0 appears in either list.
	 */
	public Image getImage(float acceleration)
	{
		return getImage(acceleration, 0);
	}

	/**
	 * A number in the maint2 list wins over maint1, and a number in neither list yields null.
	 */
	public Image getImage(float acceleration, int maintNumber)
	{
		Image retImage = null;
		boolean maint2 = false;
		for (int i = 0; i < fMaint2Numbers.length; i++)
		{
			if (fMaint2Numbers[i] == maintNumber)
			{
				maint2 = true;
			}
		}
		
		if (maint2)
		{
			retImage = fMaint2Image;
		}
		else
		{
			boolean maint1 = false;
			for (int i = 0; i < fMaint1Numbers.length; i++)
			{
				maint1 |= (fMaint1Numbers[i] == maintNumber);
			}
			if (maint1)
			{
				// check the default position
				retImage = fImage1Array[(fImage1Array.length - 1)];
				// Scanning from the top sigma down, the last hit is the lowest index whose sigma
				// exceeds the acceleration. With sigma {0.5, 1.0} and images {A, B, C}: 0.3 gives
				// A, 0.7 gives B, and 1.2 keeps the default C.
				for (int i = fSigmaVals.length - 1; i >= 0; i--)
				{
					if (acceleration < fSigmaVals[i])
					{
						retImage = fImage1Array[i];
					}
				}
			}
		}
		return retImage;
	}

	public String printMapping()
	{
		StringBuffer buffer = new StringBuffer();
		return buffer.toString();
	}

}
