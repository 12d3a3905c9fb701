/*
 * Runs a brick-breaking game on a SurfaceView: the board is built from DB rows, and a GameThread
 * repeats one frame of moving balls and falling items, checking collisions and drawing. Balls,
 * bricks, fixed blocks, items and spare balls live in lists on the view, which the thread, touch
 * input and stage changes all read and replace while holding the mHolder monitor. Breaking every
 * brick advances the stage and losing the last ball uses a spare or ends the game, each reported
 * to a Handler owned by the caller. The constructor builds the first stage and clears the pause
 * flag before surfaceCreated starts the thread. Later pauses work through the thread's isWait flag
 * and its monitor.
 */
package com.zalnetix.SmashBrick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Stage building, touch input, item effects and each whole frame of the game thread all
 * synchronize on mHolder, so a frame never sees a stage half rebuilt.
 */
public class GameView extends SurfaceView	implements SurfaceHolder.Callback {
    public static int lineXCount = 15; // 게임판에 놓일 블록의 가로 개수
    public static int lineYCount = 38; // 게임판에 놓일 블록의 세로 개수

    public static int lineXWidth = 0;  // 블록 한 칸의 가로 길이
    public static int lineYHeight = 0; // 블록 한 칸의 세로 길이
    public static int height = 0; // 해상도의 세로 길이
    public static int width = 0; // 해상도의 가로 길이
    /**
     * Left margin is half the width left after 15 whole cells; with width 1080 and cell width 72
     * it is 0.
     */
    public static int xSpace = 0;
    /**
     * All leftover height, not halved: with height 1920 and cell height 50 it is 20, and the
     * message row is pushed down by it.
     */
    public static int ySpace = 0;
    /**
     * Half a cell height; with lineYHeight 50 it is 25, so ball bitmaps are 50 pixels square.
     */
    public static int ballRadius = 0;
    /**
     * With ballRadius 25, sideRadius truncates to 22 and cornerRadius to 17; cornerRadius is the
     * half-side of the square boxes used for corner hits.
     */
    public static int sideRadius = 0;
    public static int cornerRadius = 0;
    /**
     * Both stage numbers start at 1 in the DB calls, and stageClear advances them.
     */
    public int subStageNumber;
    public int topStageNumber;
	
	private SurfaceHolder mHolder;
	private GameThread mThread;
	public Sound sound;
	public Vibe vibe;
	public static boolean isSound = true;
	public static boolean isVibe = true;
	/**
	 * gameOver sends empty message 0 here after 1500 ms, the time the Game Over banner is shown.
	 */
	public Handler gameOverHandler;
    /**
     * Receives message 0 2500 ms after the last sub-stage of the last top stage is cleared.
     */
    public Handler clearHandler;

	private Context context;
	private Score score;
	private Paddle paddle;
    /**
     * Stays -1 until a game over stores the value db.saveScore returns; the all-clear save does
     * not set it.
     */
    public int rowId = -1;
	private Message message;
    private DB db;

	/**
	 * Latches the first game over so the vibration, sound, save and handler message happen once.
	 */
	private boolean isGameOver = false;
	private int totalSubStage;
	private int totalTopStage;
	/**
	 * Spare balls at the start; losing the last ball in play uses one, and item 5 adds one.
	 */
	private int initialBonus = 4;

    /**
     * Points and bricks earned in the current sub-stage only, kept so reStage can take them back
     * off the running totals.
     */
    private int stageScore  =0;
    private int stageBrick = 0;

    private ArrayList<BonusBall> bonusBall = new ArrayList<>();
	/**
	 * ball.get(0) is the one that rests on the paddle until a touch is released; item 2 appends
	 * more.
	 */
	private ArrayList<Ball> ball = new ArrayList<>();
	private ArrayList<Bricks> bricks = new ArrayList<>();
	private ArrayList<NotBricks> notBricks = new ArrayList<>();
	private ArrayList<Items> items = new ArrayList<>();

	private Bitmap backgroundImage;
    /**
     * Indexed by a ball's ballNumber, 0 to 2.
     */
    private Bitmap[] ballImages = new Bitmap[3];
	private Bitmap[][][] brickImages = new Bitmap[10][3][4];
    /**
     * Indexed by a block's sizeNumber; all three come from the same drawable at 1, 2 and 3
     * half-cells wide.
     */
    private Bitmap[] notBrickImages = new Bitmap[3];

	private Random random = new Random();

	/**
	 * Screen size goes into the static fields first because init derives every cell size from it.
	 * The thread is created here but started only by surfaceCreated.
	 */
	public GameView(Context context,int width,int height,int topStage,int subStage) {
		super(context);
		GameView.width = width;
		GameView.height = height;
		topStageNumber = topStage;
		subStageNumber = subStage;
		
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		this.context = context;
        this.mHolder = holder;
        this.mThread = new GameThread();
        mThread.setPriority(Thread.MAX_PRIORITY);
        this.db = new DB(context);
		this.init();
	}
	
	/**
	 * Computes the layout, decodes and scales each bitmap once, creates the helpers and paddle,
	 * fills the spare balls and builds the first stage. It pauses first; makeStage ends by
	 * resuming.
	 */
	public void init() {
		this.pauseGame();
		// Integer division keeps the grid inside the screen: 1080 / 15 gives 72 and 1920 / 38
		// gives 50.
		lineXWidth = width / lineXCount;
		lineYHeight = height / lineYCount;
		xSpace = (width - (lineXWidth * lineXCount)) / 2;
		ySpace = height - (lineYHeight * lineYCount);
		ballRadius = lineYHeight / 2;
		sideRadius = (int) (ballRadius / 1.1f);
		cornerRadius = (int) (ballRadius / 1.45f);
		// stageClear compares against these counts to find the last sub-stage and the last top
		// stage.
		totalTopStage = db.getTopStageCount();
		totalSubStage = db.getSubStageCount(topStageNumber);

		score = new Score(context);
		sound = new Sound(context);
		vibe = new Vibe(context);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores no alpha, which the full-screen background does not need; the sprites
		// below switch to ARGB_4444, which keeps it.
		options.inPreferredConfig = Bitmap.Config.RGB_565;

		this.backgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.game_background, options);
		this.backgroundImage = Bitmap.createScaledBitmap(backgroundImage, width, height, false);

        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
		for (int i = 0; i < 3; i += 1) {
			// This depends on ball0 and the following resource ids being consecutive, and the same
			// holds for k0_0, k1_0, k2_0, k3_0 and nk0. Balls are scaled to their
			// diameter, and draw offsets them by ballRadius so that x and y are the centre.
			ballImages[i] = BitmapFactory.decodeResource(context.getResources(), R.drawable.ball0+i, options);
 			ballImages[i] = Bitmap.createScaledBitmap(ballImages[i], ballRadius * 2, ballRadius * 2, true);
        }

		// Half a cell width is the unit for block widths; 72 gives 36.
		float size = (float)lineXWidth / 2;
        for (int i=0; i<10; i+=1) {
			for (int ii=0; ii<3; ii+=1) {
				this.brickImages[i][ii][0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.k0_0+i, options);
				// The array is indexed as brickImages[brickNumber][sizeNumber][imagesIndex]. Size
				// ii is (ii + 1) half-cells wide, so with lineXWidth 72 the widths are 36, 72 and
				// 108.
				this.brickImages[i][ii][0] = Bitmap.createScaledBitmap(brickImages[i][ii][0], (int) (size * (ii + 1)), lineYHeight, true);

				this.brickImages[i][ii][1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.k1_0+i, options);
				this.brickImages[i][ii][1] = Bitmap.createScaledBitmap(brickImages[i][ii][1], (int) (size * (ii + 1)), lineYHeight, true);

				this.brickImages[i][ii][2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.k2_0+i, options);
				this.brickImages[i][ii][2] = Bitmap.createScaledBitmap(brickImages[i][ii][2], (int) (size * (ii + 1)), lineYHeight, true);

				this.brickImages[i][ii][3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.k3_0+i, options);
				this.brickImages[i][ii][3] = Bitmap.createScaledBitmap(brickImages[i][ii][3], (int) (size * (ii + 1)), lineYHeight, true);
			}
		}

		for (int i = 0; i < 3; i += 1) {
            notBrickImages[i] = BitmapFactory.decodeResource(context.getResources(), R.drawable.nk0, options);
            notBrickImages[i] = Bitmap.createScaledBitmap(notBrickImages[i], (int)(size*(i+1)), lineYHeight, true);
        }
       
		this.paddle = new Paddle(context);
		for (int i=0; i<initialBonus; i+=1) { bonusBall.add(new BonusBall(context)); }
		// Row for the banner text: with cell height 50 and ySpace 20 it is 50 * 35 + 20 = 1770.
		this.message = new Message(context, lineYHeight * (lineYCount - 3) + ySpace);

		this.makeStage();
	}
	
	/**
	 * Rebuilds the current sub-stage from DB rows: fresh brick, block and item lists, zeroed stage
	 * tallies and a 2000 ms stage banner. Then it places a resting ball and resumes the thread.
	 */
	public void makeStage() {
        synchronized(mHolder) {
            stageScore = 0; stageBrick = 0;

            items = new ArrayList<>();

            bricks = new ArrayList<>();
            for (BrickData tmp : db.bricks(topStageNumber, subStageNumber)) {
                bricks.add(new Bricks(context,tmp.x, tmp.y, tmp.brickNumber, tmp.sizeNumber, topStageNumber));
            }

            notBricks = new ArrayList<>();
            for (NotBrickData tmp : db.notBricks(topStageNumber, subStageNumber)) {
                notBricks.add(new NotBricks(context, tmp.x, tmp.y, tmp.sizeNumber));
            }

            score.setStage(topStageNumber,subStageNumber);
            message.setMessage("Stage "+topStageNumber+" - "+subStageNumber, 30, 2000);
        }

		// Runs after the lock is released here; when the game thread gets here through stageClear
		// it still holds mHolder and simply re-enters it.
		this.reset();
		this.resumeGame();
	}
	
	/**
	 * Replaces every ball with one resting ball at width / 2 whose centre is one radius above the
	 * paddle top, so balls added by item 2 are dropped.
	 */
	private void reset() {
        synchronized(mHolder) {
            paddle.initial();
            ball = new ArrayList<>();
            ball.add(new Ball(width / 2, paddle.y1 - ballRadius, false));
        }
	}

	/**
	 * Replays the current sub-stage after removing what it earned from the running score and brick
	 * count; spare balls used in the attempt are not returned.
	 */
	public void reStage() {
        synchronized(mHolder) {
            score.score -= stageScore;
            score.brick -= stageBrick;
        }
		this.makeStage();
	}
	
	/**
	 * Reached from the game thread when the last ball is lost with no spare. The pause takes
	 * effect after the frame in progress, which is still drawn.
	 */
	private void gameOver() {
        synchronized (mHolder) {
            if (!isGameOver) {
                isGameOver = true;
                vibe.play(1);
                sound.play(3);
                message.setMessage("Game Over!", 40, 1500);
                rowId = db.saveScore(score.score, score.brick);
                gameOverHandler.sendEmptyMessageDelayed(0, 1500);
                this.pauseGame();
            }
        }
	}
	
	/**
	 * Called by the game thread when no bricks remain. It marks the sub-stage cleared and opens
	 * the next sub-stage, or the next top stage, and makeStage's resume cancels the pause above.
	 * After the last stage it saves, shows the all-clear text and returns still paused.
	 */
	private void stageClear() {
		this.pauseGame();	
        synchronized (mHolder) {
            db.clearSubStage(topStageNumber, subStageNumber);
            // With 5 sub-stages, clearing 4 opens 5, and clearing 5 moves on to the next top
            // stage.
            if (subStageNumber < totalSubStage) {
                subStageNumber += 1;
                db.openSubStage(topStageNumber, subStageNumber);
            } else {
                if (topStageNumber >= totalTopStage) {
                    db.saveScore(score.score, score.brick);
                    message.setMessage(context.getString(R.string.message_all_clear), 14, 2500);
                    clearHandler.sendEmptyMessageDelayed(0, 2500);
                    return;
                } else {
                    topStageNumber += 1;
                    // Refreshed here so the next clear is compared with the new top stage's count.
                    totalSubStage = db.getSubStageCount(topStageNumber);
                    // Each newly opened top stage starts at sub-stage 1, which is always open.
                    subStageNumber = 1;
                    db.openTopStage(topStageNumber);
                }
            }
        }
		makeStage();
	}
	
	/**
	 * Applies a caught item by its number, 0 to 6; any other number does nothing. Cases 0 and 1 go
	 * up when nextInt(4) > 0, 3 times in 4, and down otherwise.
	 */
	private void itemsExecution(int number) {
        synchronized(mHolder) {
            switch (number) {
                case 0:
                    if (random.nextInt(4) > 0) {
                        for (Ball tmp : ball) {
                            tmp.speedUp(tmp.range);
                        }
                    } else {
                        for (Ball tmp : ball) {
                            tmp.speedDown(tmp.range);
                        }
                    }
                    break;
                case 1:
                    if (random.nextInt(4) > 0) {
                        // Paddle size stays within 0 to 5: a grow item at 5 and a shrink item at 0
                        // leave it unchanged.
                        paddle.setSize((paddle.size < 5) ? paddle.size + 1 : paddle.size);
                    } else {
                        paddle.setSize((paddle.size > 0) ? paddle.size - 1 : paddle.size);
                    }
                    break;
                case 2:
                    // The new ball starts at ball 0. With no ball left (the last one was lost this
                    // frame) nothing is added. Its angle is 2 to 60, to the left or the right.
                    if (ball.size() == 0) break;
                    ball.add(new Ball(ball.get(0).x, ball.get(0).y, true));
                    int index = ball.size() - 1;
                    ball.get(index).angle((random.nextInt(2) > 0) ? random.nextInt(59) + 2 : -(random.nextInt(59) + 2));
                    break;
                case 3:
                    for (Ball b : ball) {
                        // This toggles each ball by itself: a ball already of kind 1 goes back to
                        // 0, and any other ball becomes 1. ballNumber also indexes ballImages, so
                        // it must stay between 0 and 2.
                        b.ballNumber = (b.ballNumber == 1) ? 0 : 1;
                    }
                    break;
                // Same toggle as case 3 but between 2 and 0, so a ball of kind 1 becomes 2.
                case 4:
                    for (Ball b : ball) {
                        b.ballNumber = (b.ballNumber == 2) ? 0 : 2;
                    }
                    break;
                case 5:
                    // One more spare ball, which draw adds to the end of the bonus row.
                    bonusBall.add(new BonusBall(context));
                    break;
                case 6:
                    for (Bricks tmp : bricks) tmp.collisionCountMinus();
                    break;
            }
        }
	}

	/**
	 * Takes a MotionEvent handed to it, as this is not a View override. While not paused,
	 * releasing a touch launches the resting ball and dragging moves the paddle to the touch x,
	 * carrying an unlaunched ball. Returns true when handled, false while paused or if the sleep
	 * is interrupted.
	 */
	public boolean onTouch(MotionEvent event) {
		try {
            boolean isReturn = false;
            if (!mThread.isWait) {
                isReturn = true;
                synchronized (mHolder) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                            if (ball.size() > 0 && !ball.get(0).isMove)
                                ball.get(0).isMove = true;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            paddle.move((int) event.getX());
                            if (ball.size() > 0 && !ball.get(0).isMove)
                                ball.get(0).x = paddle.x1;
                            break;
                    }
                }
            }
            // Sleeps 16 ms on the calling thread on every call, even when paused, so at most about
            // 60 events a second reach the paddle.
            Thread.sleep(16);
            return isReturn;
        } catch (InterruptedException e) {
            return false;
        }
	}

	/**
	 * Frame loop with its stop and pause controls; pause and stop take effect after the current
	 * frame, when run checks canRun and isWait.
	 */
	class GameThread extends Thread {
		boolean canRun = true;
		boolean isWait = false;

        /**
         * With one ball, it moves only once launched. With several, each moves in turn and the
         * first that reports loss is removed, ending the pass so later balls wait a frame. When
         * none remain, a spare is used and reset places a new resting ball, or the game ends.
         */
        private void moveBall(long time) {
            if (ball.size() != 1) {
                for (int i = 0; i < ball.size(); i += 1) {
                    if (!ball.get(i).move(time)) {
                        ball.remove(i);
                        vibe.play(1);
                        sound.play(2);
                        break;
                    }
                }
            } else if(ball.get(0).isMove) {
                // move returning true means the ball is still in play.
                if (ball.get(0).move(time)) return;
                ball.remove(0);
                vibe.play(1);
                sound.play(2);
            }

            // Spares are taken from the end of the list, the last one in the bonus row that draw
            // paints.
            if (ball.size() <= 0) {
                if (bonusBall.size() > 0) {
                    bonusBall.get(bonusBall.size() - 1).recycle();
                    bonusBall.remove(bonusBall.size() - 1);
                    reset();
                } else {
                    gameOver();
                }
            }
        }

        private void moveItems(long time) {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i += 1) {
                    if (!items.get(i).move(time)) {
                        items.get(i).recycle();
                        items.remove(i);
                    }
                }
            }
        }

        /**
         * Tests each ball against the paddle top and bottom band rect[0], then the side band
         * rect[1], then four square corner boxes; the first match wins.
         */
        private void collisionBallPaddle() {
            // Angle step for paddle hits; ang * 9 gives the 45 used at corners.
            float ang = 5.0f;
            for (Ball b : ball) {
                if (paddle.rect[0].contains((int) b.x, (int) b.y)) {
                    if (b.y < paddle.rect[0].centerY()) {
                        // Only a ball moving down is bounced (canvas y grows downward), so one
                        // already leaving is not flipped back.
                        if (b.moveY > 0) {
                            b.moveY = -b.moveY;
                            // The segment hit steers the ball: i up to 6 adds -(7 - i) * 5, so 0
                            // gives -35 and 6 gives -5; from 7 it adds (i - 6) * 5, so 7 gives +5
                            // and 9 gives +15.
                            for (int i = 0; i < paddle.rectRadius.length; i += 1) {
                                if (paddle.rectRadius[i].contains((int) b.x, (int) b.y)) {
                                    if (i <= 6) b.anglePlus(-((7 - i) * ang));
                                    else b.anglePlus((i - 6) * ang);
                                    break;
                                }
                            }
                            // Moves the centre to one radius above the paddle top, the contact
                            // point, instead of leaving it inside the band.
                            b.y = paddle.y1 - ballRadius;

                            sound.play(1);
                        }
                    } else {
                        if (b.moveY < 0) {
                            b.moveY = -b.moveY;
                            b.y = paddle.y2 + ballRadius;

                            sound.play(1);
                        }
                    }
                } else if (paddle.rect[1].contains((int) b.x, (int) b.y)) {
                    // Side hits negate angles instead of moveX; vertical travel in moveY is left
                    // as it was.
                    if (b.x < paddle.rect[1].centerX()) {
                        if (b.moveX > 0) {
                            b.angles = -b.angles;
                            // x1 - halfWidth is the left edge as drawn, so this puts the centre
                            // one radius outside it.
                            b.x = paddle.x1 - paddle.halfWidth - ballRadius;

                            sound.play(1);
                        }
                    } else {
                        if (b.moveX < 0) {
                            b.angles = -b.angles;
                            b.x = paddle.x2 - paddle.halfWidth + ballRadius;

                            sound.play(1);
                        }
                    }
                } else if (Math.abs((paddle.x1 - paddle.halfWidth) - b.x) < cornerRadius
                        && Math.abs(paddle.y1 - b.y) < cornerRadius) {
                    // Corner boxes are squares: both distances must be under cornerRadius, 17 with
                    // the sample sizes. Top corners force upward travel and tilt by 45, negative
                    // on the left.
                    if (b.moveY > 0) b.moveY = -b.moveY;
                    b.anglePlus(-(ang * 9));

                    sound.play(1);
                } else if (Math.abs((paddle.x2 - paddle.halfWidth) - b.x) < cornerRadius
                        && Math.abs(paddle.y1 - b.y) < cornerRadius) {
                    if (b.moveY > 0) b.moveY = -b.moveY;
                    b.anglePlus((ang * 9));

                    sound.play(1);
                } else if (Math.abs((paddle.x1 - paddle.halfWidth) - b.x) < cornerRadius
                        && Math.abs(paddle.y2 - b.y) < cornerRadius) {
                    // Bottom corners do the same with downward travel.
                    if (b.moveY < 0) b.moveY = -b.moveY;
                    b.anglePlus(-(ang * 9));

                    sound.play(1);
                } else if (Math.abs((paddle.x2 - paddle.halfWidth) - b.x) < cornerRadius
                        && Math.abs(paddle.y2 - b.y) < cornerRadius) {
                    if (b.moveY < 0) b.moveY = -b.moveY;
                    b.anglePlus((ang * 9));

                    sound.play(1);
                }
            }
        }

        /**
         * Same test layout as the paddle but over every brick, with bumpBrick applying damage;
         * with no bricks left it calls stageClear instead. A ball of kind 1 passes through a brick
         * with no hits left but still destroys it.
         */
        private void collisionBallBricks() {
            if (bricks.size() > 0) {
                for (Ball b : ball) {
                    boolean isCollision = false;

                    for (int i = 0; i < bricks.size(); i += 1) {
                        if (bricks.get(i).rect[0].contains((int) b.x, (int) b.y)) {
                            if (b.y < bricks.get(i).rect[0].centerY()) {
                                if (b.moveY > 0) {
                                    // 관통 공은 남은 타격 횟수가 없는 블록에서 튕기지 않는다
                                    if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                        b.moveY = -b.moveY;
                                        b.y = bricks.get(i).y1 - ballRadius;
                                    }

                                    // bumpBrick may remove brick i, so nothing reads it after this
                                    // call in the branch.
                                    bumpBrick(i, b);
                                    isCollision = true;
                                }
                            } else {
                                if (b.moveY < 0) {
                                    if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                        b.moveY = -b.moveY;
                                        b.y = bricks.get(i).y2 + ballRadius;
                                    }

                                    bumpBrick(i, b);
                                    isCollision = true;
                                }
                            }
                        } else if (bricks.get(i).rect[1].contains((int) b.x, (int) b.y)) {
                            if (b.x < bricks.get(i).rect[1].centerX()) {
                                if (b.moveX > 0) {
                                    if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                        b.angles = -b.angles;
                                        b.x = bricks.get(i).x1 - ballRadius;
                                    }

                                    bumpBrick(i, b);
                                    isCollision = true;
                                }
                            } else {
                                if (b.moveX < 0) {
                                    if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                        b.angles = -b.angles;
                                        b.x = bricks.get(i).x2 + ballRadius;
                                    }

                                    bumpBrick(i, b);
                                    isCollision = true;
                                }
                            }
                        }
                    }
                    // A face hit ends brick checks for the frame: this ball's corner pass and all
                    // later balls wait for the next frame.
                    if (isCollision) break;

                    // Corner pass runs only when no face was hit and bounces without checking
                    // which way the ball moves along that axis.
                    for (int i = 0; i < bricks.size(); i += 1) {
                        if (Math.abs(bricks.get(i).x1 - b.x) < cornerRadius
                                && Math.abs(bricks.get(i).y1 - b.y) < cornerRadius) {
                            if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                if (b.moveY > 0) b.moveY = -b.moveY;
                                // Moving right into a top-left corner sets angles to -nextInt(70)
                                // + 10, between -59 and 10 (nextInt 30 gives -20); moving left
                                // tilts by 0 to -19.
                                if (b.moveX >= 0) b.angles = -random.nextInt(70) + 10;
                                else b.anglePlus(-random.nextInt(20));
                            }

                            bumpBrick(i, b);
                        } else if (Math.abs(bricks.get(i).x2 - b.x) < cornerRadius
                                && Math.abs(bricks.get(i).y1 - b.y) < cornerRadius) {
                            if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                if (b.moveY > 0) b.moveY = -b.moveY;
                                // Top-right mirror: angles becomes 10 to 79 when moving left,
                                // otherwise a tilt of 0 to +19.
                                if (b.moveX <= 0) b.angles = random.nextInt(70) + 10;
                                else b.anglePlus(random.nextInt(20));
                            }

                            bumpBrick(i, b);
                        } else if (Math.abs(bricks.get(i).x1 - b.x) < cornerRadius
                                && Math.abs(bricks.get(i).y2 - b.y) < cornerRadius) {
                            if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                if (b.moveY < 0) b.moveY = -b.moveY;
                                // Bottom corners use the same angle rules but send the ball
                                // downward.
                                if (b.moveX >= 0) b.angles = -random.nextInt(70) + 10;
                                else b.anglePlus(-random.nextInt(20));
                            }

                            bumpBrick(i, b);
                        } else if (Math.abs(bricks.get(i).x2 - b.x) < cornerRadius
                                && Math.abs(bricks.get(i).y2 - b.y) < cornerRadius) {
                            if (b.ballNumber != 1 || bricks.get(i).hitCount > 0) {
                                if (b.moveY < 0) b.moveY = -b.moveY;
                                if (b.moveX <= 0) b.angles = random.nextInt(70) + 10;
                                else b.anglePlus(random.nextInt(20));
                            }

                            bumpBrick(i, b);
                        }
                    }
                }
            } else
                stageClear();
        }

        /**
         * Applies one hit to brick i and removes it once it has no hits left, spawning its item
         * and crediting both the running totals and the stage tallies. With hitCount 2 a normal
         * ball needs three contacts: 2 to 1, 1 to 0, then removal. Kind 2 balls take two hits at a
         * time.
         */
        private void bumpBrick(int i, Ball b) {
            if (b.ballNumber != 2) {
                if (bricks.get(i).hitCount > 0) {
                    bricks.get(i).hitCount -= 1;
                    bricks.get(i).imagesIndex();
                } else {
                    // itemNumber -1 means no item. The item starts at the brick's top centre, and
                    // the last argument is 2 to 9.
                    if (bricks.get(i).itemNumber > -1) {
                        items.add(new Items(context,
                                bricks.get(i).x1 + (bricks.get(i).width / 2),
                                bricks.get(i).y1,
                                bricks.get(i).itemNumber,
                                random.nextInt(8) + 2));
                    }
                    score.setBrick();
                    score.setScore(bricks.get(i).score);
                    stageScore += bricks.get(i).score;
                    stageBrick += 1;
                    bricks.remove(i);
                    // Vibration 0 marks a destroyed brick; vibration 1 is used for a lost ball or
                    // game over.
                    vibe.play(0);
                }
            } else {
                // Kind 2: hitCount 3 drops to 1 and 2 drops to 0, while 0 or 1 removes the brick
                // at once.
                if (bricks.get(i).hitCount > 1) {
                    bricks.get(i).hitCount = (bricks.get(i).hitCount - 2 < 0) ?
                            0 : bricks.get(i).hitCount - 2;
                    bricks.get(i).imagesIndex();
                } else {
                    if (bricks.get(i).itemNumber > -1) {
                        items.add(new Items(context,
                                bricks.get(i).x1 + (bricks.get(i).width / 2),
                                bricks.get(i).y1,
                                bricks.get(i).itemNumber,
                                random.nextInt(8) + 2));
                    }
                    score.setBrick();
                    score.setScore(bricks.get(i).score);
                    stageScore += bricks.get(i).score;
                    stageBrick += 1;
                    bricks.remove(i);
                    vibe.play(0);
                }
            }
            // Contact sound plays on every hit, whether or not the brick is removed.
            sound.play(0);
        }

        /**
         * Blocks in notBricks take no damage and are not removed here; balls only bounce, with the
         * same face-then-corner order, the same one-hit break and the same corner angle ranges as
         * bricks.
         */
        private void collisionBallNotBricks() {
            if (notBricks.size() > 0) {
                for (Ball b : ball) {
                    boolean isCollision = false;

                    for (NotBricks nb : notBricks) {
                        if (nb.rect[0].contains((int) b.x, (int) b.y)) {
                            if (b.y < nb.rect[0].centerY()) {
                                if (b.moveY > 0) {
                                    // Before a face bounce the angle moves by -1 or +1 at random,
                                    // except when it is exactly 0, 90 or -90.
                                    if (b.angles != 0 && b.angles != 90 && b.angles != -90)
                                        b.anglePlus((random.nextInt(2) == 0) ? -1 : 1);

                                    b.moveY = -b.moveY;
                                    b.y = nb.y1 - ballRadius;
                                    isCollision = true;
                                }
                            } else {
                                if (b.moveY < 0) {
                                    if (b.angles != 0 && b.angles != 90 && b.angles != -90)
                                        b.anglePlus((random.nextInt(2) == 0) ? -1 : 1);
                                    b.moveY = -b.moveY;
                                    b.y = nb.y2 + ballRadius;
                                    isCollision = true;
                                }
                            }
                        } else if (nb.rect[1].contains((int) b.x, (int) b.y)) {
                            if (b.x < nb.rect[1].centerX()) {
                                if (b.moveX > 0) {
                                    if (b.angles != 0 && b.angles != 90 && b.angles != -90)
                                        b.anglePlus((random.nextInt(2) == 0) ? -1 : 1);

                                    b.angles = -b.angles;
                                    b.x = nb.x1 - ballRadius;
                                    isCollision = true;
                                }
                            } else {
                                if (b.moveX < 0) {
                                    if (b.angles != 0 && b.angles != 90 && b.angles != -90)
                                        b.anglePlus((random.nextInt(2) == 0) ? -1 : 1);

                                    b.angles = -b.angles;
                                    b.x = nb.x2 + ballRadius;
                                    isCollision = true;
                                }
                            }
                        }
                    }
                    if (isCollision)
                        break;

                    for (NotBricks nb : notBricks) {
                        if (Math.abs(nb.x1 - b.x) < cornerRadius
                                && Math.abs(nb.y1 - b.y) < cornerRadius) {
                            if (b.moveY > 0) b.moveY = -b.moveY;
                            if (b.moveX >= 0) b.angles = -random.nextInt(70) + 10;
                            else b.anglePlus(-random.nextInt(20));

                        } else if (Math.abs(nb.x2 - b.x) < cornerRadius
                                && Math.abs(nb.y1 - b.y) < cornerRadius) {
                            if (b.moveY > 0) b.moveY = -b.moveY;
                            if (b.moveX <= 0) b.angles = random.nextInt(70) + 10;
                            else b.anglePlus(random.nextInt(20));

                        } else if (Math.abs(nb.x1 - b.x) < cornerRadius
                                && Math.abs(nb.y2 - b.y) < cornerRadius) {
                            if (b.moveY < 0) b.moveY = -b.moveY;
                            if (b.moveX >= 0) b.angles = -random.nextInt(70) + 10;
                            else b.anglePlus(-random.nextInt(20));

                        } else if (Math.abs(nb.x2 - b.x) < cornerRadius
                                && Math.abs(nb.y2 - b.y) < cornerRadius) {
                            if (b.moveY < 0) b.moveY = -b.moveY;
                            if (b.moveX <= 0) b.angles = random.nextInt(70) + 10;
                            else b.anglePlus(random.nextInt(20));
                        }
                    }
                }
            }
        }

        /**
         * An item overlapping paddle rect[2] takes effect, is recycled and removed, and sets isHit
         * so the next draw shows paddle image 1.
         */
        private void collisionItemsPaddle() {
            if (items.size() > 0) {
                for (int i = 0; i < items.size(); i += 1) {
                    if (paddle.rect[2].intersects(
                            items.get(i).x1, items.get(i).y1,
                            items.get(i).x2, items.get(i).y2)) {
                        itemsExecution(items.get(i).number);
                        items.get(i).recycle();
                        items.remove(i);
                        paddle.isHit = 1;
                    }
                }
            }
        }

        /**
         * stageClear can run inside the brick check and replace the lists, so the block and item
         * checks after it see the new stage.
         */
        private void collision() {
            collisionBallPaddle();
            collisionBallBricks();
            collisionBallNotBricks();
            collisionItemsPaddle();
        }

        /**
         * Paints back to front with the paddle last, on top of everything else; does nothing when
         * lockCanvas returned null.
         */
        private void draw(Canvas canvas) {
            if (canvas != null) {
                canvas.drawBitmap(backgroundImage, 0, 0, null);
                canvas.drawText(score.brickMessage, score.brickX, score.brickY, score.paint);
                canvas.drawText(score.stageMessage, score.stageX, score.stageY, score.paint);
                canvas.drawText(score.scoreMessage, score.scoreX, score.scoreY, score.paint);

                for (int i = 0; i < bonusBall.size(); i += 1) {
                    // Spare balls form a row: ball i is drawn width * i to the right of its x.
                    canvas.drawBitmap(bonusBall.get(i).images,
                            bonusBall.get(i).x + (bonusBall.get(i).width * i),
                            bonusBall.get(i).y,
                            null);
                }

                for (Bricks tmp : bricks) {
                    canvas.drawBitmap(brickImages[tmp.brickNumber][tmp.sizeNumber][tmp.imagesIndex],
                            tmp.x1, tmp.y1,
                            null);
                }

                for (NotBricks tmp : notBricks) {
                    canvas.drawBitmap(notBrickImages[tmp.sizeNumber],
                            tmp.x1, tmp.y1,
                            null);
                }

                for (Items tmp : items) {
                    canvas.drawBitmap(tmp.images, tmp.x1, tmp.y1, null);
                }

                for (Ball tmp : ball) {
                    // A ball's x and y are its centre, hence the radius offset.
                    canvas.drawBitmap(ballImages[tmp.ballNumber],
                            tmp.x - GameView.ballRadius, tmp.y - GameView.ballRadius,
                            null);
                }

                if (message.isOutput)
                    canvas.drawText(message.message, message.x, message.y, message.paint);

                canvas.drawBitmap(paddle.images[paddle.isHit],
                        paddle.x1 - paddle.halfWidth, paddle.y1,
                        null);
                // isHit is cleared once drawn, so the hit image lasts a single frame.
                paddle.isHit = 0;
            }
        }

		/**
		 * Each frame locks the canvas, then moves, collides and draws while holding mHolder, posts
		 * the canvas and waits on this thread's monitor if paused. runTime is read once so balls
		 * and items share one timestamp per frame.
		 */
		@Override
		public void run() {
            while(canRun) {
                // lockCanvas returns null when the surface is not ready; draw and the unlock both
                // check for it.
                Canvas canvas = mHolder.lockCanvas();
                long runTime = System.currentTimeMillis();
                try {
                    synchronized (mHolder) {
                        moveBall(runTime);
                        moveItems(runTime);
                        collision();
                        draw(canvas);
                    }
                    try {
                        // The 1 ms sleep is outside the lock, so onTouch and stage calls can take
                        // mHolder between frames.
                        sleep(1);
                    } catch (InterruptedException e) {
                    }
                } finally {
                    if (canvas != null) {
                        mHolder.unlockCanvasAndPost(canvas);
                    }
                }
                // pauseThread, resumeThread and stopThread notify this monitor, and wait is
                // entered only if the flag is still set after the frame.
                synchronized(this) {
                    if (isWait) {
                        try { wait();} catch(Exception e) {}
                    }
                }
            }
		}
		
		/**
		 * Clears canRun and wakes a paused thread so run leaves its loop once wait returns; it
		 * does not wait for the thread to end.
		 */
		public void stopThread() {
			if (canRun) {
                canRun = false;
                synchronized(this) {
                    this.notify();
                }
            }
		}
		
		/**
		 * The running frame completes before run sees isWait and waits.
		 */
		public void pauseThread() {
			if (!isWait) {
                isWait = true;
                synchronized(this) {
                    this.notify();
                }
            }
		}
		
		/**
		 * Wakes a waiting thread; one not yet waiting sees isWait false and carries on.
		 */
		public void resumeThread() {
            if(isWait) {
                isWait = false;
                synchronized(this) {
                    this.notify();
                }
            }
		}
	}
	
	public void stopGame() { mThread.stopThread(); }

	/**
	 * Stops the loop after its current frame and gives each ball the pause time, read from the
	 * same millisecond clock run passes to move.
	 */
	public void pauseGame() {
		mThread.pauseThread();
		synchronized (mHolder) { for (Ball tmp : ball) { tmp.pause(System.currentTimeMillis()); } }
	}

	/**
	 * Balls get their resume time before the thread is woken, so the next frame moves them only
	 * after that.
	 */
	public void resumeGame() {
		synchronized (mHolder) { for (Ball tmp : ball) { tmp.resume(System.currentTimeMillis()); } }
		mThread.resumeThread();
	}

	/**
	 * A Java Thread cannot be started twice, so a new one replaces it, keeping the old pause
	 * state; the old one is told to stop but not joined.
	 */
	public void restartGame() {
		boolean isWait = mThread.isWait;
		mThread.stopThread();
		mThread = null;
		mThread = new GameThread();
		mThread.isWait = isWait;
		mThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        // start throws IllegalThreadStateException for a thread started before, as when the
        // surface is destroyed and created again; restartGame then makes a new one.
        try { mThread.start(); } catch (Exception e) { restartGame(); }
	}

	/**
	 * Only the loop stops; the lists and stage survive until the next surfaceCreated.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) { mThread.stopThread(); }
}
