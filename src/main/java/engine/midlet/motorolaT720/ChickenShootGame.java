/*
 * Runs a shooting game on a 120x160 canvas as a numbered state machine. setState frees the
 * previous screen's images and arrays and loads only what the new state needs. update reads the
 * input flags each tick and moves the current state on, and render draws that state from the same
 * fields. During play, targets live in parallel arrays indexed by slot, and a bonus pickup and a
 * bomb run on their own timers. Each shot is tested against targets, then the bonus, then the
 * bomb, and progress is written to numbered records in a record store and read back when the
 * player continues.
 */
package engine.midlet.motorolaT720;

import javax.microedition.lcdui.Font;

/**
 * Game canvas driven by state. 0 and 1 are splash screens, 2 is the main menu, 3 is play, 4 is
 * loading, 5 is about, 6 is best results and 7 is name entry. 8 is level complete, 9 is lost, 10
 * is won, 30 is the continue prompt after a pause, and 31 is the continue-or-new choice. update
 * handles the input and moves the game on in each state, and render draws it.
 */
class ChickenShootGame extends AbstractGameCanvas
{

	/**
	 * Each image is loaded in setState or initLevel and nulled in freeData, so it is null in any
	 * state that did not load it.
	 */
	private ImageSprite screenImage, crosshairImage, ammoImage, explosionImage, typeZeroTargetImage, typeTwoTargetImage, typeOneTargetImage, backgroundImage, bonusImage, bombImage;
	/**
	 * exitPrompt shows the in-play exit question, and exitYesSelected holds which answer is
	 * currently selected.
	 */
	private boolean exitPrompt, exitYesSelected, gameRunning;
	private int pendingAction;
	/**
	 * Counts update ticks since a timed state began. The splash screens leave after 150 ticks, and
	 * the result screens also need at least 21 ticks before a key is accepted.
	 */
	private int stateTimer;
	private ScrollingTextView aboutScreen;
	private HighScoreTable highScoreScreen;
	private boolean rocketReloading, pelletsEmpty;
	/**
	 * weapon runs 0..3. Each Load field is the rounds ready to fire and each Count field is the
	 * reserve of refills. explosionTimer is the number of frames the muzzle burst is still drawn.
	 */
	private int weapon, cursorX, cursorY, explosionTimer, pelletCount, rocketCount, rocketLoad, missileCount, missileLoad, laserCount, laserLoad;
	private int score;
	private int blinkTick;
	private boolean blinkVisible;
	private int menuIndex;
	private boolean continueYesSelected;
	private int targetCount;
	/**
	 * Each array has one entry per target slot. targetX is in 1/256 pixel and targetY in whole
	 * pixels. targetState is 0 moving left, 1 moving right, or 2 falling after a hit. The high
	 * byte of targetAnimPhase picks the sprite row: 0..3 for left, 4..7 for right, and 8 for hit.
	 */
	private int targetX[], targetY[], targetState[], targetSpeed[], targetType[], targetAnimPhase[], targetTimer[], targetDirection[];
	/**
	 * bonusState is 0 hidden, 1 showing and shootable, or 2 falling after a hit. bonusSlot picks
	 * both the prize and the sprite row. bonusTargetIndex is the slot of the target worth extra
	 * points, or -1 for none.
	 */
	private int bonusState, bonusTimer, bonusSlot, bonusX, bonusY, bonusTargetIndex, bonusWaitCounter;
	/**
	 * hitCount and shotCount feed the accuracy percentage. levelGoal is the score that ends the
	 * level. tickCounter counts ticks toward the next clock second, and cheatStep is the position
	 * reached in the About-screen key sequence.
	 */
	private int levelGoal, hitCount, shotCount, tickCounter, seconds, minutes, level, cheatStep, shakeTimer;
	private boolean cheatUnlocked, lowTimeBlink;
	/**
	 * Mirrors record 1 of optionsStore. When it is set, choosing the first menu item offers
	 * Continue or New Game through state 31.
	 */
	private boolean hasSavedGame;
	private RecordStoreHelper optionsStore;
	/**
	 * Chooses whether entering state 3 restores the saved game or starts a fresh one.
	 */
	private boolean continueGame;
	private int mainMenuIndex;
	private Font font;
	private int bombTimer, bombX, bombY;
	private boolean bombActive;
	/**
	 * This wall-clock blink phase is shared by every drawBlinkingText call, so all blinking text
	 * in one frame blinks together.
	 */
	private long lastBlinkTime;
	private boolean blinkOn;
	/**
	 * While set, update returns at the top of the play branch, so nothing moves until a choice in
	 * state 30 or 31 clears it.
	 */
	private boolean pauseRequested;

	/**
	 * Creates the best-results table with five entries under a fixed record name, then enters the
	 * first splash screen.
	 */
	public void initialize()
	{
		showMemory = false;
		highScoreScreen = new HighScoreTable(5, "KurkaWodna720en_1");
		cheatUnlocked = false;
		setState(0);
	}

	/**
	 * Drops every per-state reference so the old screen's memory can be reclaimed before the next
	 * one loads. It also clears the fire and any-key flags, so the press that caused a change of
	 * state does not act again in the new state.
	 */
	public void freeData()
	{
		aboutScreen = null;
		screenImage = null;
		crosshairImage = null;
		ammoImage = null;
		explosionImage = null;
		typeZeroTargetImage = null;
		typeTwoTargetImage = null;
		typeOneTargetImage = null;
		backgroundImage = null;
		bonusImage = null;
		bombImage = null;
		targetX = null;
		targetY = null;
		targetAnimPhase = null;
		targetState = null;
		targetSpeed = null;
		targetType = null;
		targetTimer = null;
		targetDirection = null;
		fireActionPressed = false;
		anyKeyPressed = false;
		Runtime runtime = Runtime.getRuntime();
		runtime.gc();
		// Pausing between the two gc calls gives the collector time to run. If the sleep is
		// interrupted, the error is reported and the second gc is skipped.
		try
		{
			Thread.sleep(100L);
		}
		catch(InterruptedException e)
		{
			showError("freeData: sleep");
			return;
		}
		runtime.gc();
	}

	/**
	 * Releases every image and target array, resets the per-screen flags, then loads only what the
	 * new state draws. stateLoaded stays false until loading ends. State 7 may call setState(2)
	 * from inside, which leaves the menu as the final state.
	 */
	public void setState(int newState)
	{
		stateLoaded = false;
		freeData();
		// These per-screen values are reset on every change of state, whatever the target state
		// is.
		cheatStep = 0;
		exitYesSelected = true;
		gameRunning = true;
		pendingAction = 0;
		stateTimer = 0;
		state = newState;
		if(newState == 0)
			screenImage = loadImage("1");
		else
		if(newState == 1)
			screenImage = loadImage("2");
		else
		if(newState == 3)
		{
			exitPrompt = false;
			crosshairImage = loadImage("celownik");
			ammoImage = loadImage("ammo");
			explosionImage = loadImage("boom");
			typeZeroTargetImage = loadImage("KC");
			typeTwoTargetImage = loadImage("KG");
			typeOneTargetImage = loadImage("KS");
			bonusImage = loadImage("bonus");
			bombImage = loadImage("bomba");
			// A fresh game starts with 8 pellets, 3 rocket refills of 7, 2 missile refills of 12,
			// 2 laser refills of 20, a 3:00 clock and a first goal of 2000 points.
			if(!continueGame)
			{
				weapon = 0;
				explosionTimer = 0;
				score = 0;
				pelletCount = 8;
				pelletsEmpty = false;
				rocketCount = 3;
				rocketLoad = 7;
				rocketReloading = false;
				missileCount = 2;
				missileLoad = 12;
				laserCount = 2;
				laserLoad = 20;
				level = 1;
				bonusWaitCounter = 0;
				bonusTargetIndex = -1;
				shakeTimer = 0;
				tickCounter = 0;
				seconds = 0;
				minutes = 3;
				levelGoal = 2000;
				initLevel(true);
			} else
			{
				// loadGame has to run before initLevel, because initLevel reads level to size the
				// arrays and pick the background. Passing false keeps the restored hit and shot
				// counts.
				loadGame();
				initLevel(false);
			}
		} else
		{
			screenImage = loadImage("intro");
			if(newState == 5)
				aboutScreen = new ScrollingTextView(this, "about");
			else
			if(newState == 2)
			{
				mainMenuIndex = 0;
				blinkTick = 0;
				blinkVisible = false;
			} else
			if(newState == 7)
			{
				// The finished game's score goes to the table before qualifies is asked. If it
				// does not qualify, the nested setState(2) replaces this state before the outer
				// call sets stateLoaded.
				highScoreScreen.score = score;
				if(!highScoreScreen.qualifies())
					setState(2);
			}
		}
		stateLoaded = true;
	}

	private void onInputChanged()
	{
	}

	private void onShotStart()
	{
	}

	private void onAmmoEmpty()
	{
	}

	/**
	 * Builds a level from the current level value. The number of slots is 7 - level/2, which gives
	 * 7 at level 1, 6 at levels 2 and 3, and 5 at levels 4 and 5. Every slot is then respawned off
	 * screen.
	 */
	private void initLevel(boolean resetStats)
	{
		if(resetStats)
		{
			shakeTimer = 0;
			hitCount = 1;
			shotCount = 1;
		}
		targetCount = 7 - (level >> 1);
		targetX = new int[targetCount];
		targetY = new int[targetCount];
		targetAnimPhase = new int[targetCount];
		targetState = new int[targetCount];
		targetSpeed = new int[targetCount];
		targetType = new int[targetCount];
		targetTimer = new int[targetCount];
		targetDirection = new int[targetCount];
		switch(level)
		{
		case 1:
			backgroundImage = loadImage("tlo1");
			break;

		case 2:
			backgroundImage = loadImage("tlo2");
			break;

		case 3:
			backgroundImage = loadImage("tlo1");
			break;

		case 4:
			backgroundImage = loadImage("tlo2");
			break;

		case 5:
			backgroundImage = loadImage("tlo3");
			break;
		}
		resetBonus();
		resetBomb();
		// (56, 76) places the 9x9 crosshair at the middle of the 120x160 screen.
		cursorX = 56;
		cursorY = 76;
		// The timers in the new arrays start at 0, so on the first tick each target draws a new
		// drift interval and reverses its direction.
		for(int index = 0; index < targetCount; index++)
			respawnTarget(index);

	}

	/**
	 * Hides the bomb and sets its next appearance to 150 plus a random span, where the span's
	 * bound grows by 16 per level. A new position is also chosen, offset 5 pixels from the
	 * top-left.
	 */
	void resetBomb()
	{
		bombActive = false;
		bombTimer = 150 + nextRandom(150 + (level << 4));
		bombX = 5 + nextRandom(125);
		bombY = 5 + nextRandom(135);
	}

	/**
	 * Runs a two-phase cycle. The long delay from resetBomb counts down, then the bomb shows for a
	 * further 20 plus random(20) ticks, and the next time the timer expires resetBomb hides it
	 * again.
	 */
	void updateBomb()
	{
		// The screen shake counts down only here, so it decays only on levels where update calls
		// updateBomb.
		if(shakeTimer > 0)
			shakeTimer--;
		bombTimer--;
		if(bombTimer < 0)
		{
			bombTimer = 20 + nextRandom(20);
			if(!bombActive)
				bombActive = true;
			else
				resetBomb();
		}
	}

	/**
	 * The offsets are the background's parallax and shake shift, so the bomb moves with the
	 * scenery. The clip limits drawing to one 13x13 sprite.
	 */
	void drawBomb(CanvasGraphics canvasgraphics, int offsetX, int offsetY)
	{
		if(!bombActive)
			return;
		int x = bombX + offsetX;
		int y = bombY + offsetY;
		canvasgraphics.setClipRect(x, y, 13, 13);
		canvasgraphics.drawSprite(bombImage, x, y);
	}

	/**
	 * A hit needs the bomb's top-left corner strictly inside the box from cursor-15 to cursor+9 on
	 * both axes. For example, with the cursor at (56, 76), bombX must be 42..64 and bombY must be
	 * 62..84.
	 */
	boolean checkBombHit()
	{
		if(level == 5)
			return false;
		if(!bombActive)
			return false;
		int right = cursorX + 9;
		int bottom = cursorY + 9;
		int left = cursorX - 15;
		int top = cursorY - 15;
		boolean hit = right > bombX && bottom > bombY && left < bombX && top < bombY;
		if(hit)
		{
			resetBomb();
			shakeTimer = 25;
			// the bomb downs every target still flying
			for(int index = 0; index < targetCount; index++)
				if(targetState[index] != 2)
				{
					targetState[index] = 2;
					targetAnimPhase[index] = 2048;
					// The points match checkTargetHit except that a marked target adds 50 here
					// instead of 100. For example, a type 0 target at speed 200 gives 33, rounded
					// down to 30, and scores 35.
					int points = 0;
					switch(targetType[index])
					{
					case 0:
						points = targetSpeed[index] / 6;
						break;

					case 1:
						points = targetSpeed[index] / 8;
						break;

					case 2:
						points = targetSpeed[index] / 10;
						break;
					}
					if(index == bonusTargetIndex)
						points += 50;
					points -= points % 5;
					score += 5 + points;
				}

			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * The first appearance waits 90 plus a random span that grows by 4 per level. The bonusY mixed
	 * into the random call varies which of the six prizes is picked.
	 */
	void resetBonus()
	{
		bonusState = 0;
		bonusTimer = 90 + nextRandom(120 + (level << 2));
		bonusX = 5 + nextRandom(125);
		bonusY = 5 + nextRandom(135);
		bonusSlot = nextRandom(1214 + bonusY) % 6;
	}

	/**
	 * A hidden bonus waits for bonusTimer, shows until the timer expires again, and then resets. A
	 * bonus that was hit falls 8 pixels per tick until it passes y 160.
	 */
	void updateBonus()
	{
		if(bonusState != 2)
		{
			bonusTimer--;
			if(bonusTimer < 0)
			{
				// The showing time gets shorter by 4 ticks per level, which gives the player less
				// time to shoot the bonus.
				bonusTimer = 35 - (level << 2) + nextRandom(40);
				if(bonusState == 0)
					bonusState = 1;
				else
					resetBonus();
			}
		} else
		{
			bonusY += 8;
			if(bonusY > 160)
				resetBonus();
		}
	}

	/**
	 * The bonus sheet stacks six 15-pixel rows, and bonusSlot selects the row that matches the
	 * prize.
	 */
	void drawBonus(CanvasGraphics canvasgraphics, int offsetX, int offsetY)
	{
		if(bonusState == 0)
			return;
		int x = bonusX + offsetX;
		int y = bonusY + offsetY;
		canvasgraphics.setClipRect(x, y, 13, 15);
		canvasgraphics.drawSprite(bonusImage, x, y - bonusSlot * 15);
	}

	/**
	 * Uses the same hit box as the bomb. Slots 0..2 add time, and slots 3..5 add reserve
	 * ammunition, with each reserve capped at 9 and any excess converted to points.
	 */
	boolean checkBonusHit()
	{
		if(level == 5)
			return false;
		if(bonusState != 1)
			return false;
		int right = cursorX + 9;
		int bottom = cursorY + 9;
		int left = cursorX - 15;
		int top = cursorY - 15;
		boolean hit = right > bonusX && bottom > bonusY && left < bonusX && top < bonusY;
		if(hit)
		{
			bonusState = 2;
			switch(bonusSlot)
			{
			case 0:
				seconds += 10;
				break;

			case 1:
				seconds += 20;
				break;

			case 2:
				seconds += 30;
				break;

			case 3:
				rocketCount++;
				// If the rocket load is already empty and waiting, the new reserve unit is used at
				// once to refill the load to 7.
				if(rocketReloading && rocketCount > 0)
				{
					rocketCount--;
					rocketReloading = false;
					rocketLoad = 7;
				}
				if(rocketCount > 9)
				{
					rocketCount = 9;
					score += 50;
				}
				break;

			case 4:
				missileCount += 2;
				if(missileLoad == 0 && missileCount > 0)
				{
					missileCount--;
					missileLoad = 12;
				}
				if(missileCount > 9)
				{
					missileCount = 9;
					score += 80;
				}
				break;

			case 5:
				laserCount += 2;
				if(laserLoad == 0 && laserCount > 0)
				{
					laserCount--;
					laserLoad = 20;
				}
				if(laserCount > 9)
				{
					laserCount = 9;
					score += 100;
				}
				break;
			}
			// This carries seconds into minutes. For example, 1:50 plus a 30-second prize gives
			// seconds 80, which becomes 2:20.
			if(seconds >= 60)
			{
				seconds -= 60;
				minutes++;
				if(seconds > 60)
				{
					seconds -= 60;
					minutes++;
				}
			}
		}
		return hit;
	}

	/**
	 * Places a target in slot index just off one side of the screen, with a random type, row and
	 * speed. If this slot held the marked bonus target, the mark is freed.
	 */
	void respawnTarget(int index)
	{
		if(index == bonusTargetIndex)
			bonusTargetIndex = -1;
		// While no target is marked, each respawn counts up. At level 1 the counter must exceed
		// 24, so the 25th respawn marks its slot.
		if(bonusTargetIndex == -1)
		{
			bonusWaitCounter++;
			if(bonusWaitCounter > 20 + (level << 2))
			{
				bonusWaitCounter = 0;
				bonusTargetIndex = index;
			}
		}
		if((nextRandom(index << 24) & 1) == 0)
			targetDirection[index] = 1;
		else
			targetDirection[index] = -1;
		// horizontal positions are kept with 8 fractional bits
		if((nextRandom(index + 223) & 0x10) == 0)
		{
			targetState[index] = 0;
			// 38400 is 150 pixels, past the right edge, for a target moving left. -6656 is -26
			// pixels, one sprite width left of the screen, for a target moving right.
			targetX[index] = 38400;
			targetAnimPhase[index] = 0;
		} else
		{
			targetState[index] = 1;
			targetX[index] = -6656;
			targetAnimPhase[index] = 1024;
		}
		targetType[index] = (nextRandom(index + 223) >> 4) % 3;
		targetY[index] = nextRandom(136);
		// Addition binds tighter than the shift, so the speed is (32 + r) * 2, always even and at
		// least 64. A speed of 64 moves 64 << 2 = 256 units per tick, which is one pixel.
		targetSpeed[index] = 32 + nextRandom(176) << 1;
	}

	/**
	 * Each tick, flying targets drift one pixel vertically and reverse every 10 plus random(20)
	 * ticks. They advance horizontally by 4 times their speed and respawn once past the far edge.
	 * Hit targets fall 8 pixels per tick and respawn below y 160.
	 */
	void updateTargets()
	{
		for(int index = 0; index < targetCount; index++)
			switch(targetState[index])
			{
			case 0:
				targetTimer[index]--;
				if(targetTimer[index] < 0)
				{
					targetTimer[index] = 10 + nextRandom(20);
					targetDirection[index] = -1 * targetDirection[index];
				}
				targetY[index] += targetDirection[index];
				targetX[index] -= targetSpeed[index] << 2;
				if(targetX[index] < -6656)
					respawnTarget(index);
				// The phase advances by the speed and wraps within its own 1024 range. Faster
				// targets therefore flap through frames 0..3 or 4..7 more quickly.
				targetAnimPhase[index] += targetSpeed[index];
				if(targetAnimPhase[index] >= 1024)
					targetAnimPhase[index] = 0;
				break;

			case 1:
				targetTimer[index]--;
				if(targetTimer[index] < 0)
				{
					targetTimer[index] = 10 + nextRandom(20);
					targetDirection[index] = -1 * targetDirection[index];
				}
				targetY[index] += targetDirection[index];
				targetX[index] += targetSpeed[index] << 2;
				if(targetX[index] > 38400)
					respawnTarget(index);
				targetAnimPhase[index] += targetSpeed[index];
				if(targetAnimPhase[index] >= 2048)
					targetAnimPhase[index] = 1024;
				break;

			case 2:
				targetY[index] += 8;
				if(targetY[index] > 160)
					respawnTarget(index);
				break;
			}

	}

	/**
	 * Unlike the bomb and the bonus, one shot can down every target inside the box. The box
	 * shrinks as the level rises: at level 1, x must lie between cursor-19 and cursor+7 and y
	 * between cursor-17 and cursor+7, while at level 5 x must lie between cursor-15 and cursor+3.
	 */
	boolean checkTargetHit()
	{
		boolean hit = false;
		int margin = 8 - level;
		int inset = 6 + level;
		// The shift applies to the whole sum, which converts the pixel bound to the 1/256 units
		// used by targetX. The vertical bounds stay in pixels.
		int right = cursorX + margin << 8;
		int bottom = cursorY + margin;
		int left = cursorX - 26 + inset << 8;
		int top = cursorY - 24 + inset;
		for(int index = 0; index < targetCount; index++)
		{
			if(targetState[index] == 2)
				continue;
			if(right > targetX[index] && bottom > targetY[index] && left < targetX[index] && top < targetY[index])
			{
				hit = true;
				targetState[index] = 2;
				targetAnimPhase[index] = 2048;
				int points = 0;
				switch(targetType[index])
				{
				case 0:
					points = targetSpeed[index] / 6;
					break;

				case 1:
					points = targetSpeed[index] / 8;
					break;

				case 2:
					points = targetSpeed[index] / 10;
					break;
				}
				if(index == bonusTargetIndex)
					points += 100;
				points -= points % 5;
				score += 5 + points;
				// Weapons 1 to 3 add 10, 20 or 30 points to each target downed, so one laser shot
				// that downs two targets adds 60 on top of the base points.
				switch(weapon)
				{
				case 1:
					score += 10;
					break;

				case 2:
					score += 20;
					break;

				case 3:
					score += 30;
					break;
				}
			}
		}

		return hit;
	}

	/**
	 * Converts the fixed-point x to pixels and shows one frame by clipping to a single row of the
	 * sheet. The marked bonus target is outlined in white until it is hit.
	 */
	void drawTargets(CanvasGraphics canvasgraphics, int offsetX, int offsetY)
	{
		canvasgraphics.setColor(0xffffff);
		for(int index = 0; index < targetCount; index++)
		{
			int x = (targetX[index] >> 8) + offsetX;
			int y = targetY[index] + offsetY;
			int frame = targetAnimPhase[index] >> 8;
			switch(targetType[index])
			{
			case 0:
				canvasgraphics.setClipRect(x, y, 26, 27);
				canvasgraphics.drawSprite(typeZeroTargetImage, x, y - frame * 27);
				if(bonusTargetIndex == index && targetState[index] != 2)
					canvasgraphics.drawRect(x, y, 25, 16);
				break;

			case 1:
				canvasgraphics.setClipRect(x, y, 24, 22);
				canvasgraphics.drawSprite(typeOneTargetImage, x, y - frame * 22);
				if(bonusTargetIndex == index && targetState[index] != 2)
					canvasgraphics.drawRect(x, y, 23, 21);
				break;

			case 2:
				canvasgraphics.setClipRect(x, y, 26, 19);
				canvasgraphics.drawSprite(typeTwoTargetImage, x, y - frame * 19);
				if(bonusTargetIndex == index && targetState[index] != 2)
					canvasgraphics.drawRect(x, y, 25, 18);
				break;
			}
		}

	}

	/**
	 * Opens the record store and reads the saved-game flag before play. The default font is kept
	 * to measure and centre the panel text.
	 */
	public void prepare()
	{
		optionsStore = new RecordStoreHelper("optChickShoot");
		hasSavedGame = optionsStore.readBoolean(1);
		font = Font.getDefaultFont();
	}

	/**
	 * Saving with the flag set when the application stops during play means the next start offers
	 * Continue.
	 */
	public void onStop()
	{
		if(state == 3)
			saveGame(true);
	}

	/**
	 * Changes the state without calling setState, so the current screen image stays drawn under
	 * the loading text. After five ticks, state 4 calls setState(3), which does the actual
	 * loading.
	 */
	private void showLoading()
	{
		stateTimer = 0;
		state = 4;
	}

	/**
	 * Setting state 8 directly keeps the arrays and the background alive for the level-complete
	 * screen. Leaving state 8 calls initLevel, which builds the next level.
	 */
	private void advanceLevel()
	{
		levelGoal += 2000;
		level++;
		if(level > 5)
		{
			setState(10);
			return;
		} else
		{
			state = 8;
			stateTimer = 0;
			return;
		}
	}

	public void pauseGame()
	{
		pauseRequested = true;
	}

	/**
	 * A resumed game goes to the Continue prompt in state 30. pauseRequested keeps play held in
	 * update until a choice clears it. Shown again outside play, the hold is lifted here.
	 */
	public void resumeGame()
	{
		if(state == 3)
			state = 30;
		else
			pauseRequested = false;
	}

	/**
	 * Each tick handles the two pause dialogs first, then play, then the timed and menu screens.
	 * Every branch consumes its input flags, so one press acts only once.
	 */
	public void update()
	{
		if(state == 30)
		{
			// Any of the four horizontal or soft keys flips the selection.
			if(softLeftPressed || softRightPressed || leftActionPressed || rightActionPressed)
			{
				clearInput();
				continueYesSelected = !continueYesSelected;
			}
			if(fireActionPressed || key5Pressed)
			{
				clearInput();
				// Choosing No stores the game with the flag set and returns to the menu, so
				// Continue is offered later.
				if(!continueYesSelected)
				{
					softRightPressed = false;
					saveGame(true);
					setState(2);
					return;
				}
				softLeftPressed = false;
				state = 3;
				pauseRequested = false;
			}
			return;
		}
		if(state == 31)
		{
			if(upActionPressed || key2Pressed || leftActionPressed)
			{
				clearInput();
				menuIndex--;
				if(menuIndex < 0)
					menuIndex = 1;
			}
			if(downActionPressed || key8Pressed || rightActionPressed)
			{
				downActionPressed = false;
				key8Pressed = false;
				rightActionPressed = false;
				menuIndex++;
				if(menuIndex > 1)
					menuIndex = 0;
			}
			if(fireActionPressed || key5Pressed)
			{
				fireActionPressed = false;
				key5Pressed = false;
				pauseRequested = false;
				// Both choices go through the loading screen. continueGame tells setState(3)
				// whether to restore the saved records.
				switch(menuIndex)
				{
				case 0:
					continueGame = true;
					showLoading();
					break;

				case 1:
					continueGame = false;
					showLoading();
					break;
				}
			}
			return;
		}
		if(state == 3)
		{
			try
			{
				// The 1 ms sleep yields the processor to other threads once per play tick.
				Thread.sleep(1L);
			}
			catch(InterruptedException e) { }
			if(pauseRequested) return;
			// The exit question opens with NO selected, so a stray fire press resumes play.
			if(softLeftPressed)
			{
				softLeftPressed = false;
				exitPrompt = true;
				exitYesSelected = false;
			}
			if(exitPrompt)
			{
				// Toggling on every third tick makes the selected answer blink at a fixed tick
				// rate.
				blinkTick++;
				if(blinkTick > 2)
				{
					blinkTick = 0;
					if(blinkVisible)
						blinkVisible = false;
					else
						blinkVisible = true;
				}
				if(leftActionPressed || rightActionPressed)
				{
					leftActionPressed = false;
					onInputChanged();
					rightActionPressed = false;
					if(exitYesSelected)
						exitYesSelected = false;
					else
						exitYesSelected = true;
				}
				if(fireActionPressed)
				{
					onInputChanged();
					if(!exitYesSelected)
						exitPrompt = false;
					else
					{
						saveGame(true);
						setState(2);
					}
				}
				return;
			}
			// The cursor moves 9 pixels per tick while a direction is held.
			if(leftActionPressed)
			{
				cursorX -= 9;
				if(cursorX < 0)
					cursorX = 0;
			}
			if(rightActionPressed)
			{
				cursorX += 9;
				if(cursorX > 111)
					cursorX = 111;
			}
			if(upActionPressed)
			{
				cursorY -= 9;
				if(cursorY < 0)
					cursorY = 0;
			}
			if(downActionPressed)
			{
				cursorY += 9;
				if(cursorY > 151)
					cursorY = 151;
			}
			if(hashPressed)
			{
				hashPressed = false;
				weapon++;
				// Masking with 3 cycles the weapon 0, 1, 2, 3 and back to 0.
				weapon &= 3;
				onInputChanged();
			}
			// Key 1 adds 100 points only after the About-screen sequence has set cheatUnlocked.
			if(cheatUnlocked && key1Pressed)
			{
				key1Pressed = false;
				score += 100;
			}
			if(starPressed)
			{
				// Every press counts as a shot, even with no ammunition, so empty presses lower
				// the accuracy. A shot that hits anything raises hitCount by exactly one, however
				// many things it hits.
				shotCount++;
				switch(weapon)
				{
				case 0:
					starPressed = false;
					// Pellets have no reserve. The key 0 reload is allowed only after pelletsEmpty
					// is set, and it refills to 8.
					if(pelletCount > 0)
					{
						pelletCount--;
						if(pelletCount == 0)
							pelletsEmpty = true;
						onShotStart();
						explosionTimer = 4;
						int hit = 0;
						if(checkTargetHit())
							hit = 1;
						if(checkBonusHit())
							hit = 1;
						if(checkBombHit())
							hit = 1;
						if(hit == 1)
							hitCount++;
					} else
					{
						onAmmoEmpty();
						pelletsEmpty = true;
					}
					break;

				case 1:
					starPressed = false;
					// When the rocket load runs out it stays empty until key 0 pulls a refill of 7
					// from rocketCount.
					if(rocketLoad > 0)
					{
						rocketLoad--;
						if(rocketLoad == 0)
							rocketReloading = true;
						onShotStart();
						explosionTimer = 4;
						int hit = 0;
						if(checkTargetHit())
							hit = 1;
						if(checkBonusHit())
							hit = 1;
						if(checkBombHit())
							hit = 1;
						if(hit == 1)
							hitCount++;
					} else
					{
						onAmmoEmpty();
						rocketReloading = true;
					}
					break;

				// For missiles and lasers the load holds the rounds ready to fire.
				// Each shot takes one, and reaching zero pulls one unit from the reserve and
				// refills the load to 12 or 20. With both spent, a press only calls onAmmoEmpty.
				// starPressed is not cleared in this branch or the laser one, so the shot repeats
				// on every tick while the flag stays set.
				case 2:
					if(missileLoad > 0)
					{
						missileLoad--;
						if(missileLoad == 0 && missileCount > 0)
						{
							missileCount--;
							missileLoad = 12;
						}
						onShotStart();
						explosionTimer = 4;
						int hit = 0;
						if(checkTargetHit())
							hit = 1;
						if(checkBonusHit())
							hit = 1;
						if(checkBombHit())
							hit = 1;
						if(hit == 1)
							hitCount++;
					} else
					{
						onAmmoEmpty();
					}
					break;

				case 3:
					if(laserLoad > 0)
					{
						laserLoad--;
						if(laserLoad == 0 && laserCount > 0)
						{
							laserCount--;
							laserLoad = 20;
						}
						explosionTimer = 4;
						onShotStart();
						int hit = 0;
						if(checkTargetHit())
							hit = 1;
						if(checkBonusHit())
							hit = 1;
						if(checkBombHit())
							hit = 1;
						if(hit == 1)
							hitCount++;
					} else
					{
						onAmmoEmpty();
					}
					break;
				}
			}
			if(key0Pressed)
			{
				key0Pressed = false;
				switch(weapon)
				{
				case 0:
					if(pelletsEmpty)
					{
						pelletsEmpty = false;
						pelletCount = 8;
						onAmmoEmpty();
					}
					break;

				case 1:
					if(rocketReloading && rocketCount > 0)
					{
						rocketCount--;
						rocketReloading = false;
						rocketLoad = 7;
						onAmmoEmpty();
					}
					break;
				}
			}
			// The world moves after the shot is resolved. The bonus and the bomb never run on
			// level 5.
			updateTargets();
			if(level != 5)
			{
				updateBonus();
				updateBomb();
			}
			// The goal is checked before the clock, so reaching the score on the last tick still
			// completes the level. On level 5 only the clock can end the game.
			if(score >= levelGoal && level != 5)
			{
				advanceLevel();
				return;
			}
			tickCounter++;
			// One clock second passes every 11 ticks. For example, 3:00 becomes 2:59 after 11
			// ticks, and the game ends one second after the display shows 0:00.
			if(tickCounter > 10)
			{
				tickCounter = 0;
				seconds--;
				if(seconds < 0)
				{
					seconds = 59;
					minutes--;
					if(minutes < 0)
					{
						minutes = 0;
						seconds = 0;
						// When time runs out on the final level the game counts as won, and on any
						// other level it counts as lost.
						if(level >= 5)
							setState(10);
						else
							setState(9);
						return;
					}
				}
			}
		} else
		{
			if(state == 8)
			{
				stateTimer++;
				// A key is accepted only after 20 ticks, and the screen leaves by itself after
				// 150. This keeps a shot that was held down from skipping the results.
				if((anyKeyPressed || stateTimer > 150) && stateTimer > 20)
				{
					initLevel(true);
					state = 3;
					return;
				}
			} else
			if(state == 9)
			{
				stateTimer++;
				if((anyKeyPressed || stateTimer > 150) && stateTimer > 20)
				{
					// Writing with the flag cleared stores the values but stops the menu from
					// offering Continue for a finished game.
					saveGame(false);
					setState(2);
					return;
				}
			} else
			if(state == 10)
			{
				stateTimer++;
				if((anyKeyPressed || stateTimer > 150) && stateTimer > 20)
				{
					saveGame(false);
					setState(7);
					return;
				}
			} else
			if(state == 7)
			{
				if(downActionPressed)
				{
					downActionPressed = false;
					highScoreScreen.nextChar();
				}
				if(upActionPressed)
				{
					upActionPressed = false;
					highScoreScreen.previousChar();
				}
				if(leftActionPressed)
				{
					leftActionPressed = false;
					highScoreScreen.moveLeft();
				}
				if(rightActionPressed)
				{
					rightActionPressed = false;
					highScoreScreen.moveRight();
				}
				// confirm commits the edited name to the table, and the table is then shown in
				// state 6.
				if(fireActionPressed)
				{
					highScoreScreen.confirm();
					setState(6);
					return;
				}
			} else
			if(state == 0)
			{
				stateTimer++;
				if(anyKeyPressed || stateTimer > 150)
				{
					setState(1);
					return;
				}
			} else
			if(state == 6)
			{
				if(anyKeyPressed)
				{
					setState(2);
					return;
				}
			} else
			if(state == 1)
			{
				stateTimer++;
				if(anyKeyPressed || stateTimer > 150)
				{
					setState(2);
					return;
				}
			} else
			if(state == 4)
			{
				stateTimer++;
				if(stateTimer > 4)
				{
					setState(3);
					return;
				}
			}
		}
		// The menu is handled in a separate chain, so it runs for state 2 without the input being
		// taken by the branches above.
		if(state == 2)
		{
			if(downActionPressed)
			{
				downActionPressed = false;
				// The index wraps in both directions over the four items.
				mainMenuIndex++;
				if(mainMenuIndex > 3)
					mainMenuIndex = 0;
			}
			if(upActionPressed)
			{
				upActionPressed = false;
				mainMenuIndex--;
				if(mainMenuIndex < 0)
					mainMenuIndex = 3;
			}
			if(fireActionPressed)
			{
				fireActionPressed = false;
				anyKeyPressed = false;
				switch(mainMenuIndex)
				{
				// With a saved game, the player first chooses Continue or New Game. Otherwise a
				// new game loads directly.
				case 0:
					if(hasSavedGame)
						setState(31);
					else
					{
						continueGame = false;
						showLoading();
					}
					break;

				case 1:
					setState(6);
					break;

				case 2:
					setState(5);
					break;

				case 3:
					showEndAd();
					break;
				}
				return;
			}
			blinkTick++;
			if(blinkTick > 2)
			{
				blinkTick = 0;
				if(blinkVisible)
					blinkVisible = false;
				else
					blinkVisible = true;
			}
		} else
		if(state == 5)
		{
			if(fireActionPressed)
			{
				onInputChanged();
				setState(2);
				return;
			}
			if(upActionPressed)
			{
				onInputChanged();
				aboutScreen.scrollUp();
			}
			if(downActionPressed)
			{
				onInputChanged();
				aboutScreen.scrollDown();
			}
			// Once unlocked, the sequence is no longer checked and the screen is drawn on red.
			if(cheatUnlocked)
				return;
			// the key sequence 3, 8, 7, 2, # on this screen unlocks the cheat
			if(anyKeyPressed)
			{
				// Every key press advances or resets cheatStep against the expected key, so any
				// wrong key before the last step sends the sequence back to 3.
				anyKeyPressed = false;
				switch(cheatStep)
				{
				case 0:
					if(key3Pressed)
					{
						key3Pressed = false;
						cheatStep++;
					} else
					{
						cheatStep = 0;
					}
					break;

				case 1:
					if(key8Pressed)
					{
						key8Pressed = false;
						cheatStep++;
					} else
					{
						cheatStep = 0;
					}
					break;

				case 2:
					if(key7Pressed)
					{
						key7Pressed = false;
						cheatStep++;
					} else
					{
						cheatStep = 0;
					}
					break;

				case 3:
					if(key2Pressed)
					{
						key2Pressed = false;
						cheatStep++;
					} else
					{
						cheatStep = 0;
					}
					break;

				case 4:
					if(hashPressed)
					{
						hashPressed = false;
						cheatUnlocked = true;
					}
					break;
				}
			}
		}
	}

	/**
	 * Draws the text one pixel down and right in black, then in white on top of it, which gives a
	 * drop shadow.
	 */
	private void drawShadowText(int x, int y, String text, CanvasGraphics canvasgraphics)
	{
		canvasgraphics.setColor(0x000000);
		canvasgraphics.drawText(text, x + 1, y + 1);
		canvasgraphics.setColor(0xffffff);
		canvasgraphics.drawText(text, x, y);
	}

	/**
	 * In the final 15 seconds the text alternates between red and white on each call, so it
	 * flashes once per drawn frame.
	 */
	private void drawWarningText(int x, int y, String text, CanvasGraphics canvasgraphics)
	{
		canvasgraphics.setColor(0x000000);
		canvasgraphics.drawText(text, x + 1, y + 1);
		canvasgraphics.setColor(0xffffff);
		if(minutes == 0 && seconds < 15)
		{
			if(lowTimeBlink)
				lowTimeBlink = false;
			else
			{
				lowTimeBlink = true;
				canvasgraphics.setColor(0xff0000);
			}
		}
		canvasgraphics.drawText(text, x, y);
	}

	private void drawPlainText(int x, int y, String text, CanvasGraphics canvasgraphics)
	{
		canvasgraphics.setColor(0xffffff);
		canvasgraphics.drawText(text, x, y);
	}

	private void drawResultsHud(CanvasGraphics canvasgraphics)
	{
		drawShadowText(5, 35, "ACCURACY:", canvasgraphics);
		drawShadowText(5, 55, "POINTS:", canvasgraphics);
		drawShadowText(5, 75, "TIME:", canvasgraphics);
		int column = 80;
		// Both counts start at 1 for a new level, so the value shows 100% before any shot. For
		// example, 6 hits from 12 shots shows 50%. The result is clamped to 0..100.
		int accuracy = (100 * hitCount) / shotCount;
		if(accuracy < 0)
			accuracy = 0;
		if(accuracy > 100)
			accuracy = 100;
		drawShadowText(column, 35, accuracy + "%", canvasgraphics);
		drawShadowText(column, 55, Integer.toString(score), canvasgraphics);
		String timeText;
		// Seconds below 10 get a leading zero, so 2 minutes and 5 seconds prints as 2:05.
		if(seconds > 9)
			timeText = minutes + ":" + seconds;
		else
			timeText = minutes + ":0" + seconds;
		drawShadowText(column, 75, timeText, canvasgraphics);
	}

	/**
	 * Draws the state chosen by update. The two dialogs draw only their panel and return, and
	 * every other screen draws its background first and its text on top.
	 */
	public void render(CanvasGraphics canvasgraphics)
	{
		canvasgraphics.setClipRect(0, 0, 120, 160);
		if(state == 30)
		{
			String question = "Continue ?";
			String yesText = "Yes";
			String noText = "No";
			int padding = 8;
			int width = 104;
			// The panel holds two text rows with padding above, between and below them. The
			// subtraction happens before the shift, so the panel is centred vertically: with a
			// 12-pixel font, height 48 gives top 56.
			int height = (font.getHeight() << 1) + padding * 3;
			int questionX = centeredX(question);
			int top = 160 - height >> 1;
			drawPanel(canvasgraphics, 8, top, width, height);
			canvasgraphics.setColor(0xffffff);
			canvasgraphics.setClipRect(8, top, width, height);
			canvasgraphics.drawText(question, questionX, top + padding);
			// The blinking word is the selection. When continueYesSelected is false, "No" blinks and
			// fire saves and returns to the menu; when it is true, "Yes" blinks and fire resumes
			// play.
			if(continueYesSelected)
			{
				canvasgraphics.drawText(noText, 32, (top + font.getHeight()) + (padding << 1));
				drawBlinkingText(canvasgraphics, yesText, width - font.stringWidth(yesText) - 16, (top + font.getHeight()) + (padding << 1), 200);
			} else
			{
				canvasgraphics.drawText(yesText, width - font.stringWidth(yesText) - 16, (top + font.getHeight()) + (padding << 1));
				drawBlinkingText(canvasgraphics, noText, 32, (top + font.getHeight()) + (padding << 1), 200);
			}
			return;
		}
		if(state == 31)
		{
			String continueText = "Continue Game";
			String newGameText = "New Game";
			int blinkDelay = 200;
			int padding = 8;
			int width = 104;
			int height = (font.getHeight() << 1) + padding * 3;
			int top = 160 - height >> 1;
			drawPanel(canvasgraphics, 8, top, width, height);
			if(menuIndex == 0)
			{
				canvasgraphics.setClipRect(8, top, width, height);
				canvasgraphics.setColor(0xffffff);
				canvasgraphics.drawText(newGameText, centeredX(newGameText), (top + font.getHeight()) + (padding << 1));
				// Continue Game sits on the upper row and New Game on the lower row. Whichever row
				// menuIndex selects is the one that blinks.
				drawBlinkingText(canvasgraphics, continueText, centeredX(continueText), top + padding, blinkDelay);
			} else
			{
				canvasgraphics.setClipRect(8, top, width, height);
				canvasgraphics.setColor(0xffffff);
				canvasgraphics.drawText(continueText, centeredX(continueText), top + padding);
				drawBlinkingText(canvasgraphics, newGameText, centeredX(newGameText), (top + font.getHeight()) + (padding << 1), blinkDelay);
			}
			return;
		}
		if(state == 3)
		{
			canvasgraphics.setColor(0x000000);
			// Moving the cursor across the screen slides the background left by up to 27 pixels:
			// cursor 111 gives -3330 / 120 = -27. The vertical term is always 0.
			int backgroundX = (-30 * cursorX) / 120;
			int backgroundY = (0 * cursorY) / 160;
			if(shakeTimer > 0)
			{
				// The shake adds a random jitter to both axes that shrinks as shakeTimer counts
				// down. Targets, the bonus and the bomb share the same offset, so everything
				// shakes together.
				int shakeX = nextRandom(shakeTimer);
				backgroundX += shakeX - (shakeX >> 1);
				int shakeY = nextRandom(shakeTimer);
				backgroundY += shakeY - (shakeY >> 1);
			}
			canvasgraphics.drawSprite(backgroundImage, backgroundX, backgroundY);
			drawTargets(canvasgraphics, backgroundX, backgroundY);
			if(level != 5)
			{
				drawBonus(canvasgraphics, backgroundX, backgroundY);
				drawBomb(canvasgraphics, backgroundX, backgroundY);
			}
			canvasgraphics.setClipRect(0, 0, 120, 160);
			String scoreText = Integer.toString(score);
			// The start column moves left as the score grows, which keeps it near the right edge:
			// x 90 up to two digits, 80 for three digits and 75 from 1000.
			if(score > 99)
			{
				if(score > 999)
					drawShadowText(75, 5, scoreText, canvasgraphics);
				else
					drawShadowText(80, 5, scoreText, canvasgraphics);
			} else
			{
				drawShadowText(90, 5, scoreText, canvasgraphics);
			}
			String timeText;
			if(seconds > 9)
				timeText = minutes + ":" + seconds;
			else
				timeText = minutes + ":0" + seconds;
			drawWarningText(5, 5, timeText, canvasgraphics);
			// The explosion timer runs down while drawing, not in update, so the burst lasts four
			// drawn frames.
			if(explosionTimer > 0)
			{
				explosionTimer--;
				canvasgraphics.setClipRect(0, 0, 120, 160);
				canvasgraphics.drawSprite(explosionImage, cursorX - 7, cursorY - 6);
			}
			// The crosshair sheet has one 9-px row per weapon. The cursor limits in update
			// (0..111, 0..151) keep this 9x9 box on the 120x160 screen.
			canvasgraphics.setClipRect(cursorX, cursorY, 9, 9);
			canvasgraphics.drawSprite(crosshairImage, cursorX, cursorY - weapon * 9);
			int ammoX = 84;
			int ammoY = 148;
			// Pellets are drawn right to left from x 108, one icon per round. Other weapons use
			// row 12*weapon of the ammo sheet, show at most 8 rounds from x 84, and print the
			// reserve in brackets.
			if(weapon == 0)
			{
				ammoX += 24;
				for(int slot = 0; slot < pelletCount; slot++)
				{
					canvasgraphics.setClipRect(ammoX, ammoY, 12, 12);
					canvasgraphics.drawSprite(ammoImage, ammoX, ammoY);
					ammoX -= 12;
				}

			} else
			{
				int frameOffset = 12 * weapon;
				int shown = rocketLoad;
				int reserve = rocketCount;
				switch(weapon)
				{
				case 2:
					shown = missileLoad;
					reserve = missileCount;
					break;

				case 3:
					shown = laserLoad;
					reserve = laserCount;
					break;
				}
				if(shown > 8)
					shown = 8;
				for(int slot = 0; slot < shown; slot++)
				{
					canvasgraphics.setClipRect(ammoX, ammoY, 12, 12);
					canvasgraphics.drawSprite(ammoImage, ammoX, ammoY - frameOffset);
					ammoX -= 12;
				}

				canvasgraphics.setClipRect(0, 0, 120, 160);
				drawShadowText(100, 144, "[" + reserve + "]", canvasgraphics);
			}
			if(exitPrompt)
			{
				canvasgraphics.setClipRect(0, 0, 120, 160);
				drawShadowText(22, 35, "EXIT GAME ?", canvasgraphics);
				if(exitYesSelected)
				{
					if(blinkVisible)
						drawShadowText(25, 76, "YES", canvasgraphics);
					drawShadowText(85, 76, "NO", canvasgraphics);
				} else
				{
					drawShadowText(25, 76, "YES", canvasgraphics);
					if(blinkVisible)
						drawShadowText(85, 76, "NO", canvasgraphics);
				}
			}
		} else
		if(state == 8)
		{
			int backgroundX = (-30 * cursorX) / 120;
			int backgroundY = (0 * cursorY) / 160;
			canvasgraphics.drawSprite(backgroundImage, backgroundX, backgroundY);
			drawShadowText(5, 10, "GRATULATIONS !!", canvasgraphics);
			drawShadowText(5, 105, "NEXT LEVEL", canvasgraphics);
			drawResultsHud(canvasgraphics);
		} else
		{
			// The splash screens are cleared to white first, so any area the splash image does not
			// cover shows as white.
			if(state == 0 || state == 1)
			{
				canvasgraphics.setColor(0xffffff);
				canvasgraphics.fillRect(0, 0, 120, 160);
			}
			canvasgraphics.drawSprite(screenImage, 0, 0);
			if(state == 10)
			{
				drawShadowText(5, 10, "YOU WON !!", canvasgraphics);
				drawShadowText(5, 105, "GAME OVER", canvasgraphics);
				drawResultsHud(canvasgraphics);
			}
			if(state == 9)
			{
				drawShadowText(5, 10, "YOU LOOSE !!", canvasgraphics);
				drawShadowText(5, 105, "GAME OVER", canvasgraphics);
				drawResultsHud(canvasgraphics);
			}
			if(state == 6)
			{
				drawShadowText(8, 15, "BEST RESULTS", canvasgraphics);
				highScoreScreen.paintTable(canvasgraphics, 25, 15);
			}
			if(state == 4)
			{
				drawShadowText(9, 142, "LOADING...", canvasgraphics);
				return;
			}
			if(state == 2)
			{
				canvasgraphics.setColor(0xffffff);
				drawShadowText(4, 5, "- CHICKEN SHOOT -", canvasgraphics);
				// The highlighted menu item is the one that blinks, and the other items are drawn
				// steadily.
				switch(mainMenuIndex)
				{
				default:
					break;

				case -1:
					drawPlainText(8, 29, "NEW GAME", canvasgraphics);
					drawPlainText(8, 48, "BEST RESULTS", canvasgraphics);
					drawPlainText(8, 67, "ABOUT", canvasgraphics);
					drawPlainText(8, 86, "EXIT", canvasgraphics);
					break;

				case 0:
					if(blinkVisible)
						drawShadowText(8, 29, "NEW GAME", canvasgraphics);
					drawPlainText(8, 48, "BEST RESULTS", canvasgraphics);
					drawPlainText(8, 67, "ABOUT", canvasgraphics);
					drawPlainText(8, 86, "EXIT", canvasgraphics);
					break;

				case 1:
					drawPlainText(8, 29, "NEW GAME", canvasgraphics);
					if(blinkVisible)
						drawShadowText(8, 48, "BEST RESULTS", canvasgraphics);
					drawPlainText(8, 67, "ABOUT", canvasgraphics);
					drawPlainText(8, 86, "EXIT", canvasgraphics);
					break;

				case 2:
					drawPlainText(8, 29, "NEW GAME", canvasgraphics);
					drawPlainText(8, 48, "BEST RESULTS", canvasgraphics);
					if(blinkVisible)
						drawPlainText(8, 67, "ABOUT", canvasgraphics);
					drawPlainText(8, 86, "EXIT", canvasgraphics);
					break;

				case 3:
					drawPlainText(8, 29, "NEW GAME", canvasgraphics);
					drawPlainText(8, 48, "BEST RESULTS", canvasgraphics);
					drawPlainText(8, 67, "ABOUT", canvasgraphics);
					if(blinkVisible)
						drawPlainText(8, 86, "EXIT", canvasgraphics);
					break;
				}
			} else
			if(state == 7)
			{
				drawShadowText(22, 20, "- ENTER NAME -", canvasgraphics);
				highScoreScreen.drawNameEditor(canvasgraphics, 10, 60, 6, 20);
			} else
			if(state == 5)
			{
				if(cheatUnlocked)
				{
					canvasgraphics.setColor(0xff0000);
					canvasgraphics.fillRect(0, 0, 120, 160);
				}
				canvasgraphics.setColor(0xffffff);
				aboutScreen.renderShadowedLines(canvasgraphics);
				aboutScreen.renderLines(canvasgraphics);
			}
		}
	}

	/**
	 * Clears every key flag at once, so a press that chose something in a dialog is not also read
	 * by the next state.
	 */
	private void clearInput()
	{
		softLeftPressed = false;
		softRightPressed = false;
		leftActionPressed = false;
		rightActionPressed = false;
		upActionPressed = false;
		downActionPressed = false;
		fireActionPressed = false;
		key0Pressed = false;
		key1Pressed = false;
		key2Pressed = false;
		key3Pressed = false;
		key4Pressed = false;
		key5Pressed = false;
		key6Pressed = false;
		key7Pressed = false;
		key8Pressed = false;
		key9Pressed = false;
		hashPressed = false;
		starPressed = false;
	}

	/**
	 * Reads records 2..23 in the same layout as saveGame. The two methods must keep the same
	 * record numbers, or restored fields would swap.
	 */
	private void loadGame()
	{
		rocketReloading = optionsStore.readBoolean(2);
		pelletsEmpty = optionsStore.readBoolean(3);
		score = optionsStore.readShort(4);
		levelGoal = optionsStore.readShort(5);
		explosionTimer = optionsStore.readShort(6);
		weapon = optionsStore.readShort(7);
		pelletCount = optionsStore.readShort(8);
		rocketCount = optionsStore.readShort(9);
		rocketLoad = optionsStore.readShort(10);
		missileCount = optionsStore.readShort(11);
		missileLoad = optionsStore.readShort(12);
		laserCount = optionsStore.readShort(13);
		laserLoad = optionsStore.readShort(14);
		level = optionsStore.readShort(15);
		bonusWaitCounter = optionsStore.readShort(16);
		bonusTargetIndex = optionsStore.readShort(17);
		shakeTimer = optionsStore.readShort(18);
		tickCounter = optionsStore.readShort(19);
		seconds = optionsStore.readShort(20);
		minutes = optionsStore.readShort(21);
		hitCount = optionsStore.readShort(22);
		shotCount = optionsStore.readShort(23);
	}

	/**
	 * Record 1 is the continue flag. Each int is cast to short before it is written, so only
	 * values in short range come back unchanged.
	 */
	private void saveGame(boolean saved)
	{
		hasSavedGame = saved;
		optionsStore.writeBoolean(1, hasSavedGame);
		optionsStore.writeBoolean(2, rocketReloading);
		optionsStore.writeBoolean(3, pelletsEmpty);
		optionsStore.writeShort(4, (short)score);
		optionsStore.writeShort(5, (short)levelGoal);
		optionsStore.writeShort(6, (short)explosionTimer);
		optionsStore.writeShort(7, (short)weapon);
		optionsStore.writeShort(8, (short)pelletCount);
		optionsStore.writeShort(9, (short)rocketCount);
		optionsStore.writeShort(10, (short)rocketLoad);
		optionsStore.writeShort(11, (short)missileCount);
		optionsStore.writeShort(12, (short)missileLoad);
		optionsStore.writeShort(13, (short)laserCount);
		optionsStore.writeShort(14, (short)laserLoad);
		optionsStore.writeShort(15, (short)level);
		optionsStore.writeShort(16, (short)bonusWaitCounter);
		optionsStore.writeShort(17, (short)bonusTargetIndex);
		optionsStore.writeShort(18, (short)shakeTimer);
		optionsStore.writeShort(19, (short)tickCounter);
		optionsStore.writeShort(20, (short)seconds);
		optionsStore.writeShort(21, (short)minutes);
		optionsStore.writeShort(22, (short)hitCount);
		optionsStore.writeShort(23, (short)shotCount);
	}

	/**
	 * Fills a rounded rectangle one pixel larger in light grey, then the black panel inside it,
	 * which leaves a one-pixel grey border.
	 */
	private void drawPanel(CanvasGraphics canvasgraphics, int x, int y, int width, int height)
	{
		canvasgraphics.setClipRect(x - 1, y - 1, width + 2, height + 2);
		canvasgraphics.setColor(0xcccccc);
		canvasgraphics.fillRoundRect(x - 1, y - 1, width + 2, height + 2, 10, 10);
		canvasgraphics.setClipRect(x, y, width, height);
		canvasgraphics.setColor(0x000000);
		canvasgraphics.fillRoundRect(x, y, width, height, 10, 10);
	}

	/**
	 * The phase flips only after interval milliseconds of wall-clock time, so the blink rate does
	 * not depend on the frame rate. While the phase is off, the text is not drawn at all.
	 */
	private void drawBlinkingText(CanvasGraphics canvasgraphics, String text, int x, int y, int interval)
	{
		if(System.currentTimeMillis() - lastBlinkTime > interval)
		{
			blinkOn = !blinkOn;
			lastBlinkTime = System.currentTimeMillis();
		}
		if(blinkOn)
		{
			canvasgraphics.setClipRect(x, y, font.stringWidth(text), font.getHeight());
			canvasgraphics.setColor(0xffffff);
			canvasgraphics.drawText(text, x, y);
		}
	}

	/**
	 * Returns half the space left over on the 120-pixel width. Text wider than the screen gives a
	 * negative x.
	 */
	private int centeredX(String s)
	{
		int space = 120 - font.stringWidth(s);
		return space >> 1;
	}
}
