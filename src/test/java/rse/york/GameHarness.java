package rse.york;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import rse.RSE;
import rse.ge.event.RSEEvent;
import rse.ge.ui.RSEUIMgr;
import rse.ge.ui.VComponent;
import rse.ge.ui.VContainer;
import rse.ge.ui.gfx.RSEGraphicDevice;
import rse.ge.ui.input.RSEInputDevice;
import rse.ge.ui.snd.RSEAudioDevice;

/**
 * The running game for the tests: a copy of the built game directory (target/game), started as
 * the README starts it (RSE.create with the York manager, headless over the DX stand-in), with a
 * hook that runs the tests' calls on the game's own thread between two passes of its loop.
 * Clicks and keys are the events DXInputDevice makes of the device's words, handed to the UI
 * manager as its input pass does.
 */
public class GameHarness extends YorkMgr
{
	final LinkedBlockingQueue<FutureTask<?>> mTasks = new LinkedBlockingQueue<>();
	volatile long mPasses;
	Thread mThread;
	Path mDir;

	public int workLoop()
	{
		FutureTask<?> task;
		while ((task = mTasks.poll()) != null)
			task.run();
		mPasses++;
		return super.workLoop();
	}

	/**
	 * Copies the built game directory into dir and starts the game there; returns once the main
	 * menu is up.
	 */
	public static GameHarness start(Path dir, String... args) throws Exception
	{
		Path src = Paths.get(System.getProperty("game.dir", "target/game"));
		try (Stream<Path> files = Files.walk(src))
		{
			for (Path p : (Iterable<Path>)files::iterator)
			{
				Path q = dir.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q);
			}
		}
		// the game takes its "CD" files from the working directory; here that is the copy
		Files.write(dir.resolve("cfg/cd.txt"), ("cd_drive " + dir + "\ninstall_subpath \\\n").getBytes());
		GameHarness game = launch(dir, args);
		game.waitFor(() -> game.root() != null && game.root().getComponent(0) != null
			&& game.root().getComponent(0).getAttribute(VComponent.VISIBLE), 60);
		return game;
	}

	/** Starts the game in dir as it is, without waiting for anything. */
	public static GameHarness launch(Path dir, String... args)
	{
		GameHarness game = new GameHarness();
		game.mDir = dir;
		String[] argv = new String[args.length + 2];
		argv[0] = "-path";
		argv[1] = dir.toString();
		System.arraycopy(args, 0, argv, 2, args.length);
		game.mThread = new Thread(() -> RSE.create(game, argv), "game");
		game.mThread.setDaemon(true);
		game.mThread.start();
		return game;
	}

	public Path dir()
	{
		return mDir;
	}

	public VContainer root()
	{
		return mRootContainer;
	}

	public VComponent screen(int index)
	{
		return root().getComponent(index);
	}

	/** Runs c on the game's thread and returns its result. */
	public <T> T call(Callable<T> c) throws Exception
	{
		FutureTask<T> task = new FutureTask<>(c);
		mTasks.add(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	public void run(Runnable r) throws Exception
	{
		call(() -> { r.run(); return null; });
	}

	/** Lets the game loop n more times. */
	public void passes(int n) throws Exception
	{
		long until = mPasses + n;
		waitFor(() -> mPasses >= until, 60);
	}

	public void waitFor(BooleanSupplier condition, int seconds) throws Exception
	{
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end || (mThread != null && !mThread.isAlive()))
				throw new AssertionError("timed out waiting for the game");
			Thread.sleep(5);
		}
	}

	static void send(int id, Object... payload)
	{
		RSEEvent e = RSEEvent.create();
		e.setID(id);
		for (Object p : payload)
		{
			if (p instanceof Short)
				e.setPayload((short)(Short)p);
			else if (p instanceof Integer)
				e.setPayload((int)(Integer)p);
			else if (p instanceof Long)
				e.setPayload((long)(Long)p);
			else
				e.setPayload((char)(Character)p);
		}
		RSEUIMgr.getUIMgr().handleEvent(e);
		e.destroy();
	}

	/** A left click at (x,y): press and release, as the device reports them. */
	public void click(int x, int y) throws Exception
	{
		run(() -> {
			RSEUIMgr.getUIMgr().getMouseLocation().mX = x;
			RSEUIMgr.getUIMgr().getMouseLocation().mY = y;
			send(134217730, (short)x, y, 0L);
			send(134217728, (short)x, y, 16L);
			send(134217729, (short)x, y, 0L);
		});
		passes(2);
	}

	/** A left click in the middle of c. */
	public void click(VComponent c) throws Exception
	{
		int[] xy = call(() -> new int[] { c.getX() + c.getWidth() / 2, c.getY() + c.getHeight() / 2 });
		click(xy[0], xy[1]);
	}

	/** A key pressed, typed (when it has a character) and released, with modifiers 1 shift, 2 ctrl, 8 alt. */
	public void key(int vk, char ch, long modifiers) throws Exception
	{
		run(() -> {
			send(134217735, ch, vk, modifiers);
			if (ch != 0)
				send(134217734, ch, vk, modifiers);
			send(134217736, ch, vk, modifiers);
		});
		passes(2);
	}

	public void key(int vk) throws Exception
	{
		key(vk, (char)0, 0L);
	}

	/** Stops the game as its quit does and waits for its loop to end. */
	public void stop() throws Exception
	{
		if (mThread.isAlive())
		{
			run(() -> RSE.getEnv().stop(0));
			mThread.join(30000);
		}
	}

	/**
	 * Lets the calls run while the UI is paused as well (an open help dialog keeps the UI
	 * manager looping on its own, so workLoop is not reached): the input device is wrapped, and
	 * each poll of it runs the waiting calls first and counts as a pass.
	 */
	public void runWhilePaused() throws Exception
	{
		run(() -> {
			try
			{
				Field f = RSEUIMgr.class.getDeclaredField("mInputDevice");
				f.setAccessible(true);
				RSEInputDevice dev = (RSEInputDevice)f.get(RSEUIMgr.getUIMgr());
				f.set(RSEUIMgr.getUIMgr(), new RSEInputDevice()
				{
					public int destroy() { return dev.destroy(); }
					public int flushKeyEvents() { return dev.flushKeyEvents(); }
					public RSEEvent getMouseEvent() { return dev.getMouseEvent(); }
					public int init(RSEGraphicDevice g, RSEAudioDevice a) { return dev.init(g, a); }
					public RSEEvent getKeyEvent()
					{
						FutureTask<?> task;
						while ((task = mTasks.poll()) != null)
							task.run();
						mPasses++;
						return dev.getKeyEvent();
					}
				});
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException(e);
			}
		});
	}

	/** The mouse moved to (x,y), as the device reports it. */
	public void move(int x, int y) throws Exception
	{
		run(() -> {
			RSEUIMgr.getUIMgr().getMouseLocation().mX = x;
			RSEUIMgr.getUIMgr().getMouseLocation().mY = y;
			send(134217730, (short)x, y, 0L);
		});
		passes(2);
	}

	/**
	 * Plays the animations faster: from now on each pass of the UI (the UI manager's clock target,
	 * served paused or not) moves the game clock (RSEClockMgr.gameTime, which the animations step
	 * by) ms milliseconds ahead of the wall clock.
	 */
	public void speed(int ms) throws Exception
	{
		run(() -> RSEUIMgr.getUIMgr().register((o, arg, time) -> {
			advanceClock(ms);
			return 0;
		}, 0));
	}

	/** Moves the game clock on by ms: RSEClockMgr counts from its start time, which moves back. */
	static void advanceClock(int ms)
	{
		try
		{
			Field start = rse.ge.event.RSEClockMgr.class.getDeclaredField("mStartTime");
			start.setAccessible(true);
			start.setLong(null, start.getLong(null) - ms);
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * start(), with install added to the end of the copy's cfg/install.txt before the game reads
	 * it (the game keeps one run per JVM, so a test cannot edit the file and start again).
	 */
	public static GameHarness startWith(Path dir, String install, String... args) throws Exception
	{
		Path src = Paths.get(System.getProperty("game.dir", "target/game"));
		try (Stream<Path> files = Files.walk(src))
		{
			for (Path p : (Iterable<Path>)files::iterator)
			{
				Path q = dir.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(q);
				else
					Files.copy(p, q);
			}
		}
		Files.write(dir.resolve("cfg/cd.txt"), ("cd_drive " + dir + "\ninstall_subpath \\\n").getBytes());
		Files.write(dir.resolve("cfg/install.txt"), install.getBytes(), java.nio.file.StandardOpenOption.APPEND);
		GameHarness game = launch(dir, args);
		game.waitFor(() -> game.root() != null && game.root().getComponent(0) != null
			&& game.root().getComponent(0).getAttribute(VComponent.VISIBLE), 60);
		return game;
	}

	/**
	 * Starts the game again in the directory of an earlier, stopped start, keeping its files (saves,
	 * cfg); returns once the main menu is up. The file manager's singleton, which the stop has
	 * emptied, is dropped first, as a new process would start without it.
	 */
	public static GameHarness restart(Path dir, String... args) throws Exception
	{
		Field fileMgr = YorkFileMgr.class.getDeclaredField("mYorkFileMgr");
		fileMgr.setAccessible(true);
		fileMgr.set(null, null);
		GameHarness game = launch(dir, args);
		game.waitFor(() -> game.root() != null && game.root().getComponent(0) != null
			&& game.root().getComponent(0).getAttribute(VComponent.VISIBLE), 60);
		return game;
	}
}
