package rse.ge.debug;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.HashSet;
import java.util.Map;
import java.util.WeakHashMap;

import rse.RSE;
import rse.ge.io.RSEFileMgr;

/**
 * Trace log.  A message is written when its level is at least the debug_level param
 * (0, the default, writes everything; the calls use 51 for traces and 100 for errors).
 * Output goes to debug_path + debug_filename when debug_to_file is true, or to the file
 * a source named with setFile; otherwise to System.out.  Before the environment exists
 * everything goes to System.out.  No method throws.
 */
public class Debug
{
	// the level given to messages that name none
	static final int DEFAULT_LEVEL = 0;

	// file names set per source by setFile
	protected static Map mFiles = new WeakHashMap();

	// files already started in this run; the first write truncates
	protected static HashSet mStarted = new HashSet();

	/**
	 * Writes a message at the default level.
	 */
	public static void out(Object src, String msg)
	{
		out(src, msg, DEFAULT_LEVEL);
	}

	/**
	 * Writes a message if level passes debug_level.
	 */
	public static void out(Object src, String msg, int level)
	{
		try
		{
			RSE env = RSE.getEnv();
			if (env != null && env.hasParam("debug_level") && level < env.getParamInt("debug_level"))
				return;
			write(src, name(src) + ": " + msg, null);
		}
		catch (Throwable t)
		{
		}
	}

	/**
	 * Writes a message with the exception and its stack trace, whatever debug_level is.
	 */
	public static void out(Object src, String msg, Throwable t)
	{
		try
		{
			write(src, name(src) + ": " + msg + " " + t, t);
		}
		catch (Throwable t2)
		{
		}
	}

	/**
	 * Sends later output for src to the file fileName in debug_path.
	 */
	public static void setFile(Object src, String fileName)
	{
		try
		{
			synchronized (mFiles)
			{
				mFiles.put(src, fileName);
			}
		}
		catch (Throwable t)
		{
		}
	}

	protected static String name(Object src)
	{
		if (src == null)
			return "null";
		if (src instanceof String)
			return (String)src;
		String s = src.getClass().getName();
		return s.substring(s.lastIndexOf('.') + 1);
	}

	protected static synchronized void write(Object src, String line, Throwable t)
	{
		try
		{
			RSE env = RSE.getEnv();
			String file = null;
			if (env != null)
			{
				synchronized (mFiles)
				{
					file = (src == null) ? null : (String)mFiles.get(src);
				}
				if (file == null && env.hasParam("debug_to_file") && env.getParamBoolean("debug_to_file") && env.hasParam("debug_filename"))
					file = env.getParamString("debug_filename");
				if (file != null && !env.hasParam("debug_path"))
					file = null;
				if (file != null)
				{
					String dir = env.getParamString("debug_path");
					RSEFileMgr.ensureDirectory(dir);
					file = RSEFileMgr.toNative(dir + "\\" + file);
				}
			}
			if (file != null)
			{
				// the first write of a run starts the file afresh
				PrintWriter pw = new PrintWriter(new FileWriter(file, !mStarted.add(file)));
				pw.println(line);
				if (t != null)
					t.printStackTrace(pw);
				pw.close();
				return;
			}
		}
		catch (Throwable e)
		{
			// falls back to the console
		}
		System.out.println(line);
		if (t != null)
			t.printStackTrace(System.out);
	}
}
