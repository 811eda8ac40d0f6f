/*
 * Runs a small MIDP puzzle game on a 10x10 byte grid: the outer ring holds border pieces of type 1
 * or 2, and the player fires a copy of a chosen border piece inward until it stops beside another
 * piece, after which matching pieces gathered around the landing cell may be cleared. The thread
 * started in the constructor drives everything. About every 100 ms it advances frameCounter and
 * the timers, checks for a cleared level and calls repaint, while paint picks one drawing method
 * by screenState. keyPressed, called on the event thread, only changes fields such as screenState,
 * menuState, the cursor and the selection. The move itself happens inside drawGame through
 * findMoveTarget, then movePiece, then clearMatchingPieces, so play advances one step per painted
 * frame. Images load lazily in three groups, and the menu art is released before play.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class PuzzleCanvas extends GameCanvas implements Runnable {

    private Midlet midlet = null;
    private Thread gameThread = null;

    /**
     * Chooses what paint draws and what run and keyPressed do: 0 splash, 1 start prompt, 2 menu, 3
     * blank, 4 play, 5 lose, 7 loading, 8 win. Both threads write it: run moves 0 to 1 and ends
     * play in 5 or 8, keyPressed moves 1 to 2 and 2 to 7, and paint itself moves 7 to 4.
     */
    private int screenState = 0;
    /**
     * Sub-screen inside state 2, picked by menuIndex on key -5: 0 animated main menu, 1 high
     * score, 2 about image, 3 help image, 4 exit. Key -7 returns to 0 from 1, 2 or 3.
     */
    private int menuState = 0;

    /**
     * Loop condition of run. It is volatile because drawMenu clears it on the paint thread.
     */
    private volatile boolean running = true;

    /**
     * Set by findMoveTarget when it finds a stop cell, and read by movePiece to step the piece 14
     * px per frame.
     */
    private byte moveDirection = 0;
    /**
     * Must be 0 whenever clearMatchingPieces is entered, because that method writes the landing
     * cell at matchCells[lastMatch].
     */
    private byte lastMatch = 0;
    /**
     * Counts run-loop ticks on the splash. After 20 ticks, about two seconds at 100 ms each, run
     * loads the menu art and shows the start prompt.
     */
    private byte introTimer = 0; 
    /**
     * Highlighted main-menu entry, 0 to 4. Keys -4 and -3 step it with wrap-around, so -3 at 0
     * gives 4 and -4 at 4 gives 0.
     */
    private byte menuIndex = 0;
    private byte blinkFrame = 0;
    /**
     * Chooses the layout in loadLevelLayout. checkLevelComplete raises it up to 10, and clearing
     * level 10 opens the win screen.
     */
    public byte level = 1;
    /**
     * Frames left for the level-cleared banner. checkLevelComplete sets it to 25, and drawGame
     * decrements it once per painted frame. While it is nonzero, run neither checks for a clear
     * nor counts down timeLeft.
     */
    private byte flashTimer = 0;
    /**
     * loseTimer and winTimer count run ticks on the lose and win screens. When one passes 10, run
     * returns to the menu and sets it back to 0.
     */
    private byte loseTimer = 0;
    private byte winTimer = 0;
    /**
     * Divides the clock: it cycles 1, 2, 3, 4, 0, and timeLeft drops on each tick where it is 4.
     * That is once every five run ticks, about half a second.
     */
    private byte tickCounter = 0;
    /**
     * Indexed board[row][col]. 0 is empty, and 1 and 2 are the two piece types, drawn with
     * blackPieceImage and whitePieceImage. Rows 0 and 9 and columns 0 and 9 form the ring of
     * border pieces the player fires from. The corners are 0, and the inner cells 1 to 8 are the
     * play area that checkLevelComplete tests.
     */
    private byte[][] board = { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,2,0,0,0,0,2},{2,0,0,0,0,0,0,0,0,1},{1,0,0,0,1,1,0,0,0,1},{1,0,0,0,2,2,0,0,0,1},{1,0,0,0,0,0,0,0,0,2},{1,0,0,0,0,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
    /**
     * The match list, where entry 0 is always the landing cell and lastMatch is the newest entry.
     */
    private int[][] matchCells = { {0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0} };
    /**
     * Pixel position of the cursor. Cell (col c, row r) sits at x = 17 + 14c, y = 19 + 14r, so the
     * clamps 17..143 and 19..145 keep it on cells 0 to 9. The start value, 17 and 19, is the
     * corner cell (0, 0), from which no scan starts.
     */
    private int cursorX = 17;
    private int cursorY = 19;
    /**
     * Scratch cell indices shared by three methods. keyPressed sets them to the selected cell,
     * findMoveTarget advances them during its scan, and movePiece overwrites them with the cell
     * the moving piece has reached.
     */
    private int row;
    private int col;
    /**
     * The border cell of the fired piece. movePiece reads its type every frame, so this cell must
     * keep its piece for the whole move.
     */
    private int selectedCol = 0;
    private int selectedRow = 0;
    /**
     * Top-left drawing position of the moving piece. It starts at the cursor position of the
     * selected cell.
     */
    private int pixelX = 0;
    private int pixelY = 0;
    /**
     * Stop cell found by findMoveTarget. movePiece passes it to clearMatchingPieces as the origin
     * of the match search.
     */
    private int landingRow = 0;
    private int landingCol = 0;
    /**
     * Counts run ticks and wraps to 0 once it passes 10000. drawStartScreen shows its prompt when
     * this is a multiple of 6.
     */
    private int frameCounter = 0;

    /**
     * Field initialisers run before the constructor body, so the constructor reads these sizes
     * again after setFullScreenMode(true).
     */
    private int screenWidth = getWidth();
    private int screenHeight = getHeight();

    /**
     * Slide-in positions of titleImage and frameImage. They settle at 7 and 39, and keyPressed
     * ignores the menu select key until both have. From -80 in steps of 4, slideX reaches 7 on the
     * 23rd menu frame; from -40 in steps of 3, slideY reaches 39 on the 28th.
     */
    private int slideX = -80;
    private int slideY = -40;
    /**
     * Positions of bobImage and swayImage, bounced by drawMenu using the paired direction flags
     * below. Each pair is set together, one true and one false, so exactly one branch moves the
     * image each frame.
     */
    private int bobX = 120;
    private int bobY = 120;
    private int swayX = 20;
    private int swayY = 100;

    /**
     * Shown beside levelImage during play. It rises by one on each cleared level, up to 10.
     */
    public int stars = 1;
    /**
     * Raised by 10 per cleared level. It is compared with records.highScore when play ends on the
     * win or lose screen.
     */
    public int score = 0;
    /**
     * Drawn as "0:" followed by the number, so 60 shows as 0:60 and 5 as 0:5. It resets to 60 on
     * each clear, and reaching exactly 0 ends play.
     */
    public int timeLeft = 60;
    /**
     * Loop counter of clearMatchingPieces, kept as a field.
     */
    private int loopIndex = 0;

    /**
     * Images load in three groups through loadImages: group 0 is logoImage, group 1 the menu art,
     * and group 2 the play and end-screen art. Each field stays null until its group loads, and
     * releaseImages sets some back to null.
     */
    private Image gameBackground;
    public Image logoImage;
    public Image menuBackground;
    public Image titleImage;
    public Image frameImage;
    public Image blinkImage;
    private Image blackPieceImage;
    private Image whitePieceImage;
    private Image borderImage;
    private Image swayImage;
    private Image bobImage;
    private Image iconImage;
    private Image optionsImage;
    private Image aboutImage;
    private Image helpImage;
    private Image backImage;
    private Image timeImage;
    private Image levelImage;
    private Image scoreImage;
    private Image passLevelImage;
    private Image loseMenuImage;
    private Image winTextImage;
    private Image winMenuImage;
    private Image loseTextImage;
    private Image smallPauseImage;
    private Image pauseImage;
    private Image rankImage;

    /**
     * Set by the select key. While true, drawGame calls findMoveTarget each frame.
     */
    private boolean pieceSelected = false;
    /**
     * Set once findMoveTarget has found a stop cell. While true, drawGame steps the piece with
     * movePiece until it lands.
     */
    private boolean moveReady = false;
    /**
     * Cleared while a piece is in flight, so the select key cannot restart the scan or move the
     * start point. movePiece sets it again on landing.
     */
    private boolean canSelect = true;
    /**
     * Set by hideNotify and toggled by the -7 key, then read by run and paint. While it is true,
     * run skips its whole tick, including timers and repaint.
     */
    private volatile boolean paused;
    /**
     * Set by drawLoading once gameBackground exists. paint then switches from state 7 to play.
     */
    private boolean loadDone = false;
    private boolean bobLeft = true;
    private boolean bobRight = false;
    private boolean bobYUp = true;
    private boolean bobYDown = false;
    private boolean swayLeft = true;
    private boolean swayRight = false;
    private boolean swayYUp = true;
    private boolean swayYDown = false;
    /**
     * Written on the run thread by checkLevelComplete, then read and cleared by drawGame on the
     * paint thread.
     */
    public volatile boolean levelCleared = false;
    /**
     * Set on exit so paint draws nothing after destroyApp has been called.
     */
    private boolean exiting = false;

    /**
     * Holds highScore. The constructor loads it when exists("001") reports true, and run and
     * checkLevelComplete save it when a game beats it.
     */
    public RecordManager records;

    public PuzzleCanvas(Midlet midlet) {
        // Passing false to the GameCanvas constructor keeps normal key events, so keyPressed is
        // called.
        super(false);
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        this.midlet = midlet;
        records = new RecordManager(this);
        gameThread = new Thread(this);
        // The saved score loads before the thread starts, so the first tick already sees it.
        if (records.exists("001")) {
            records.load();
        }
        // The game loop starts here, before the canvas is shown. The first paint in state 0 loads
        // the logo itself.
        gameThread.start();
        try {
            // A failure here is ignored. The field stays null, and loadImages(2) tries again
            // because it loads only null fields.
            blackPieceImage = Image.createImage("/guizi.png");
        } catch (Exception e) {
        }
    }

    /**
     * Called by the platform when the canvas leaves the screen. Only play is paused, and nothing
     * here unpauses it, so play resumes on the -7 key.
     */
    public void hideNotify() {
        if (screenState == 4) {
            paused = true;
        }
    }

    private final void drawEmptyScreen(Graphics g) {
    }

    private final void drawStartScreen(Graphics g) {
        g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
        // backImage is the last image that group 1 loads, so while it is null the menu art is
        // still loading and a loading message is drawn instead.
        if (backImage != null) {
            // The prompt is drawn only on ticks where frameCounter is a multiple of 6, so it
            // flashes briefly about every six ticks.
            if (0 == frameCounter % 6) {
                g.setColor(0, 0, 255);
                g.drawString("Please Anykey To Start", screenWidth / 2, screenHeight - 26, Graphics.TOP | Graphics.HCENTER);
            }
        } else {
            g.drawString("LOADING...", screenWidth / 2, screenHeight - 26, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Called from paint on every frame, so the menu animation below advances once per repaint
     * rather than by elapsed time.
     */
    private final void drawMenu(Graphics g) {
        switch (menuState) {
            case 0:
                g.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                // blinkFrame cycles 0..4, and the blink image shows only on values 2 and 3.
                if (blinkFrame > 3) {
                    blinkFrame = 0;
                } else {
                    blinkFrame++;
                }
                if (blinkFrame > 1 && blinkFrame < 4) {
                    g.drawImage(blinkImage, 97, 24, 0);
                }
                if (slideX < 7) {
                    slideX += 4;
                } else {
                    slideX = 7;
                }
                if (slideY < 39) {
                    slideY += 3;
                } else {
                    slideY = 39;
                }
                // bobX moves 4 px per frame and turns only after passing a bound. From 120 it runs
                // down to -4, turns, and climbs to 132, so it spans -4..132. swayX below does the
                // same starting from 20.
                if (bobX > 129) {
                    bobLeft = true;
                    bobRight = false;
                }
                if (bobX < 0) {
                    bobLeft = false;
                    bobRight = true;
                }
                if (bobLeft && !bobRight) {
                    bobX -= 4;
                }
                if (!bobLeft && bobRight) {
                    bobX += 4;
                }
                // bobY turns below 110 and above 130. From 120 it goes 116, 112, 108, then back up
                // to 132, so it spans 108..132.
                if (bobY < 110) {
                    bobYUp = false;
                    bobYDown = true;
                }
                if (bobY > 130) {
                    bobYUp = true;
                    bobYDown = false;
                }
                if (bobYUp && !bobYDown) {
                    bobY -= 4;
                }
                if (!bobYUp && bobYDown) {
                    bobY += 4;
                }
                if (swayX > 129) {
                    swayLeft = true;
                    swayRight = false;
                }
                if (swayX < 0) {
                    swayLeft = false;
                    swayRight = true;
                }
                if (swayLeft && !swayRight) {
                    swayX -= 4;
                }
                if (!swayLeft && swayRight) {
                    swayX += 4;
                }
                // swayY moves 2 px per frame with bounds 90 and 110, so it spans 88..112.
                if (swayY < 90) {
                    swayYUp = false;
                    swayYDown = true;
                }
                if (swayY > 110) {
                    swayYUp = true;
                    swayYDown = false;
                }
                if (swayYUp && !swayYDown) {
                    swayY -= 2;
                }
                if (!swayYUp && swayYDown) {
                    swayY += 2;
                }
                g.drawImage(titleImage, slideX, 5, 0);
                g.drawImage(frameImage, 80, slideY, 0);
                g.drawImage(swayImage, swayX, swayY, 0);
                g.drawImage(bobImage, bobX, bobY, 0);
                g.drawImage(iconImage, 88, 170, Graphics.TOP | Graphics.HCENTER);
                // Only the selected entry of the option strip is visible
                g.setClip(51, 168, 76, 20);
                // Each entry sits 22 px below the one before. For menuIndex 2 the strip is drawn
                // at y 124, so the 20 px window from y 168 shows strip rows 44 to 63.
                g.drawImage(optionsImage, 51, 168 - menuIndex * 22, 0);
                break;
            case 1:
                g.drawImage(rankImage, 0, 0, 0);
                g.setColor(0, 0, 255);
                g.drawImage(backImage, 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                g.drawString("TOP", 88, 40, Graphics.TOP | Graphics.HCENTER);
                g.drawString("SCORE:", 30, 100, 0);
                // Concatenating with the empty string turns the int into text.
                g.drawString("" + records.highScore, 120, 100, 0);
                break;
            case 2:
                g.drawImage(aboutImage, 0, 0, 0);
                g.drawImage(backImage, 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 3:
                g.drawImage(helpImage, 0, 0, 0);
                g.drawImage(backImage, 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
                break;
            case 4:
                // After destroyApp, exiting stops paint from drawing anything, and running ends
                // the game thread.
                midlet.destroyApp(true);
                exiting = true;
                running = false;
                break;
            default:
                break;
        }
    }

    private final void drawSplash(Graphics g) {
        g.drawImage(logoImage, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Runs on every paint in state 7. The first pass finds menuBackground still loaded and
     * releases the menu art. A later pass loads group 2 if needed and sets loadDone, so play
     * starts no earlier than the second painted frame.
     */
    private final void drawLoading(Graphics g) {
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, 176, 220);
        g.setColor(255, 0, 0);
        g.drawString("LOADING...", 88, 105, Graphics.TOP | Graphics.HCENTER);
        if (menuBackground != null) {
            releaseImages(1);
        } else {
            if (gameBackground == null) {
                loadImages(2);
            }
            // If group 2 failed to load, gameBackground stays null and the next paint retries,
            // which holds the loading screen.
            if (gameBackground != null) {
                loadDone = true;
            }
        }
    }

    /**
     * The drawing order sets the layering: board and cursor first, then the moving piece, then the
     * HUD, then the banner and pause image. findMoveTarget runs before movePiece, so on the frame
     * a target is found the piece also takes its first step.
     */
    private final void drawGame(Graphics g) {
        g.drawImage(gameBackground, 0, 0, 0);
        drawBoard(g);
        drawCursor(g);
        if (pieceSelected) {
            findMoveTarget(g);
        }
        if (moveReady) {
            movePiece(g);
        }
        g.drawImage(timeImage, 88, 2, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(scoreImage, 0, 180, 0);
        g.drawImage(levelImage, 80, 160, 0);
        g.setColor(255, 255, 0);
        g.drawString("" + stars, 145, 161, 0);
        g.drawString("0:" + timeLeft, 93, 1, 0);
        g.drawString("" + score, 70, 181, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(smallPauseImage, 176, 208, Graphics.BOTTOM | Graphics.RIGHT);
        // checkLevelComplete has already raised level, so loadLevelLayout installs the next
        // layout, rebuilding the board on every banner frame. With flashTimer at 25 the banner
        // shows for 25 painted frames, and levelCleared clears on the 25th, letting run check the
        // new board.
        if (levelCleared) {
            if (flashTimer > 0) {
                g.drawImage(passLevelImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
                flashTimer--;
            }
            loadLevelLayout();
            if (flashTimer == 0) {
                levelCleared = false;
            }
        }
        if (paused) {
            g.drawImage(pauseImage, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    private final void drawLose(Graphics g) {
        g.drawImage(loseMenuImage, 0, 0, 0);
        g.drawImage(loseTextImage, 88, 40, Graphics.TOP | Graphics.HCENTER);
    }

    private final void drawWin(Graphics g) {
        g.drawImage(winMenuImage, 0, 0, 0);
        g.drawImage(winTextImage, 88, 40, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Restores the fields to their starting values, so the next game begins at level 1 with the
     * first layout, a full clock and the menu animation at its start. paused, tickCounter,
     * menuState, screenState and the loaded images are left as they are. run sets screenState and
     * the end-screen timer itself.
     */
    private final void resetGame() {
        board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,2,0,0,0,0,2},{2,0,0,0,0,0,0,0,0,1},{1,0,0,0,1,1,0,0,0,1},{1,0,0,0,2,2,0,0,0,1},{1,0,0,0,0,0,0,0,0,2},{1,0,0,0,0,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        matchCells = new int[][] { {0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0},{0,0} };
        moveDirection = 0;
        lastMatch = 0;
        introTimer = 0;
        menuIndex = 0;
        blinkFrame = 0;
        level = 1;
        cursorX = 17;
        cursorY = 19;
        row = 0;
        col = 0;
        selectedCol = 0;
        selectedRow = 0;
        pixelX = 0;
        pixelY = 0;
        landingRow = 0;
        landingCol = 0;
        frameCounter = 0;
        slideX = -80;
        slideY = -40;
        bobX = 120;
        bobY = 120;
        swayX = 20;
        swayY = 100;
        stars = 1;
        score = 0;
        timeLeft = 60;
        loopIndex = 0;
        pieceSelected = false;
        moveReady = false;
        canSelect = true;
        loadDone = false;
        bobLeft = true;
        bobRight = false;
        bobYUp = true;
        bobYDown = false;
        swayLeft = true;
        swayRight = false;
        swayYUp = true;
        swayYDown = false;
        levelCleared = false;
        flashTimer = 0;
    }

    /**
     * Each layout keeps the same border ring and differs only in the inner cells. A fresh array is
     * built on every call, and a level outside 1..10 leaves the board unchanged.
     */
    private final void loadLevelLayout() {
        if (level == 1) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,2,0,0,0,0,2},{2,0,0,0,0,0,0,0,0,1},{1,0,0,0,1,1,0,0,0,1},{1,0,0,0,2,2,0,0,0,1},{1,0,0,0,0,0,0,0,0,2},{1,0,0,0,0,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 2) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{2,0,0,1,0,0,2,0,0,1},{1,0,0,0,1,2,0,0,0,1},{1,0,0,0,2,1,0,0,0,1},{1,0,0,2,0,0,1,0,0,2},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 3) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,2,0,2,0,0,2},{2,0,0,2,0,2,0,0,0,1},{1,0,0,0,0,0,0,0,0,1},{1,0,0,1,0,1,0,0,0,1},{1,0,0,0,1,0,1,0,0,2},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 4) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,2,0,0,2,1,0,2},{2,0,2,0,1,0,1,2,0,1},{1,0,0,1,0,0,0,0,0,1},{1,0,2,1,0,0,2,0,0,1},{1,0,1,2,0,1,0,2,0,2},{1,0,0,0,0,0,1,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 5) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,2,2,0,0,0,2},{2,0,0,1,0,0,1,0,0,1},{1,0,1,0,0,0,0,1,0,1},{1,0,2,0,0,0,0,2,0,1},{1,0,0,2,0,0,2,0,0,2},{1,0,0,0,1,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 6) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,1,0,0,0,0,2,0,2},{2,0,2,2,0,0,1,1,0,1},{1,0,1,0,1,2,0,2,0,1},{1,0,2,2,0,0,1,1,0,1},{1,0,1,0,0,0,0,2,0,2},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 7) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,1,2,0,0,0,2},{2,0,0,2,0,0,1,0,0,1},{1,0,1,0,1,2,0,1,0,1},{1,0,0,0,2,1,0,0,0,1},{1,0,0,1,0,0,2,0,0,2},{1,0,0,0,2,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 8) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,2,0,2,0,0,0,2},{2,0,2,0,0,0,2,0,0,1},{1,0,1,2,1,2,1,2,0,1},{1,0,2,0,0,0,2,0,0,1},{1,0,0,1,0,1,0,0,0,2},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 9) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,0,1,0,0,0,0,2},{2,0,0,2,0,0,0,2,0,1},{1,0,2,0,0,0,2,0,0,1},{1,0,0,1,0,2,0,2,0,1},{1,0,0,0,1,0,0,1,0,2},{1,0,0,0,0,0,0,2,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }
        if (level == 10) {
            board = new byte[][] { {0,1,1,2,2,1,2,2,1,0},{1,0,0,0,0,0,0,0,0,1},{2,0,0,1,0,0,2,0,0,2},{2,0,1,0,1,2,0,2,0,1},{1,0,0,1,0,0,2,0,0,1},{1,0,2,0,2,1,0,1,0,1},{1,0,0,2,0,0,1,0,0,2},{1,0,0,0,1,1,0,0,0,1},{2,0,0,0,0,0,0,0,0,2},{0,2,1,2,1,1,2,1,2,0} };
        }

    }

    /**
     * Runs on the paint thread after each repaint requested by run. Besides drawing, it loads
     * images and, in state 7, switches to play.
     */
    public void paint(Graphics g) {
        if (!exiting) {
            switch (screenState) {
                case 0:
                    // Called on every splash frame. After the first success it only checks that
                    // logoImage is non-null.
                    loadImages(0);
                    drawSplash(g);
                    break;
                case 1:
                    drawStartScreen(g);
                    break;
                case 2:
                    // Group 2 loads while the menu shows, so when the loading screen runs the play
                    // art is usually already in place.
                    loadImages(2);
                    drawMenu(g);
                    break;
                case 3:
                    drawEmptyScreen(g);
                    break;
                case 4:
                    drawGame(g);
                    break;
                case 5:
                    drawLose(g);
                    break;
                case 7:
                    drawLoading(g);
                    // This is the only step from loading to play.
                    if (loadDone) {
                        screenState = 4;
                    }
                    break;
                case 8:
                    drawWin(g);
                    break;
                default:
                    break;
            }
        }
    }

    private void drawCursor(Graphics g) {
        g.drawImage(borderImage, cursorX, cursorY, 0);
    }

    // Scans inward from the selected border cell until a piece is hit
    private void findMoveTarget(Graphics g) {
        // row and col start at the selected border cell and are advanced in place. The four guards
        // are exclusive, and each branch leaves row and col within 1..8, so no later guard can
        // fire in the same call. Corner cells match no guard. If a scan finds no piece, moveReady
        // stays false. Example: selecting (4,0) with board[4][1..3] empty and board[4][4] set
        // stops at col 4, and the piece lands at landingCol 3.
        // The left and right scans, like the top and bottom ones, require the cell next to the
        // border to be empty, so nothing lands on the border cell itself.
        if (row > 0 && row < 9 && col >= 0 && col < 1) {
            // If the scan runs out without a hit, pieceSelected stays true, but col or row has
            // moved off the border, so no guard matches on later frames. The next select press
            // resets both.
            for (int z = 1; z < 9; z++) {
                col++;
                if (board[row][col] != 0 && board[row][1] == 0) {
                    moveReady = true;
                    canSelect = false;
                    moveDirection = 4;
                    landingRow = row;
                    landingCol = col - 1;
                    break;
                }
            }
        }
        // The top and bottom scans test the cell one beyond the one they step into, so row stops
        // one cell before the piece. Example on level 1: selecting (0,4), the first step sets row
        // 1, board[2][4] holds a piece and board[1][4] is empty, so landingRow is 1. The bound 8
        // keeps row + 1 at most 8.
        if (col > 0 && col < 9 && row >= 0 && row < 1) {
            for (int z = 1; z < 8; z++) {
                row++;
                if (board[row + 1][col] != 0 && board[1][col] == 0) {
                    moveReady = true;
                    canSelect = false;
                    moveDirection = 2;
                    landingRow = row;
                    landingCol = col;
                    break;
                }
            }
        }
        if (row > 0 && row < 9 && col >= 9 && col < 10) {
            for (int z = 1; z < 9; z++) {
                col--;
                if (board[row][col] != 0 && board[row][8] == 0) {
                    moveReady = true;
                    canSelect = false;
                    moveDirection = 3;
                    landingRow = row;
                    landingCol = col + 1;
                    break;
                }
            }
        }
        // Mirrors the top scan. row falls no lower than 2, so row - 1 stays at least 1.
        if (col > 0 && col < 9 && row >= 9 && row < 10) {
            for (int z = 1; z < 8; z++) {
                row--;
                if (board[row - 1][col] != 0 && board[8][col] == 0) {
                    moveReady = true;
                    canSelect = false;
                    moveDirection = 1;
                    landingRow = row;
                    landingCol = col;
                    break;
                }
            }
        }
    }

    private void movePiece(Graphics g) {
        // The piece type is read from the selected border cell, which is never cleared, so each
        // border piece can be sent again and again. Each frame the piece moves 14 px, one cell.
        // When the new cell is occupied, the piece is written one cell back, the pixel position
        // snaps back onto that cell, and matches are checked from landingRow/landingCol. Direction
        // codes: 1 up, 2 down, 3 left, 4 right. Example: from (4,0) with (4,4) occupied, pixelX
        // goes 31, 45, 59, 73; 73 maps to col 4, so board[4][3] gets the piece and pixelX returns
        // to 59.
        if (board[selectedRow][selectedCol] == 1) {
            switch (moveDirection) {
                case 1:
                    pixelY -= 14;
                    break;
                case 2:
                    pixelY += 14;
                    break;
                case 3:
                    pixelX -= 14;
                    break;
                case 4:
                    pixelX += 14;
                    break;
                default:
                    break;
            }
            // Inverse of the drawBoard formula, using integer division: pixelX 73 gives (73 - 17)
            // / 14 = 4.
            col = (pixelX - 17) / 14;
            row = (pixelY - 19) / 14;
            // findMoveTarget sets moveReady only when a piece lies ahead within its scan, so this
            // test succeeds before the piece leaves the scanned cells.
            if (board[row][col] != 0) {
                switch (moveDirection) {
                    case 1:
                        board[row + 1][col] = 1;
                        pixelY += 14;
                        clearMatchingPieces(landingRow, landingCol, 1);
                        break;
                    case 2:
                        board[row - 1][col] = 1;
                        pixelY -= 14;
                        clearMatchingPieces(landingRow, landingCol, 1);
                        break;
                    case 3:
                        board[row][col + 1] = 1;
                        pixelX += 14;
                        clearMatchingPieces(landingRow, landingCol, 1);
                        break;
                    case 4:
                        board[row][col - 1] = 1;
                        pixelX -= 14;
                        clearMatchingPieces(landingRow, landingCol, 1);
                        break;
                    default:
                        break;
                }
                // Clearing these flags ends the move. drawGame stops calling findMoveTarget and
                // movePiece until the next select press.
                pieceSelected = false;
                moveReady = false;
                canSelect = true;
            }
            g.drawImage(blackPieceImage, pixelX, pixelY, 0);
        }
        // Same steps for a type 2 piece. The block above never changes the selected cell, so at
        // most one of the two blocks runs per frame.
        if (board[selectedRow][selectedCol] == 2) {
            switch (moveDirection) {
                case 1:
                    pixelY -= 14;
                    break;
                case 2:
                    pixelY += 14;
                    break;
                case 3:
                    pixelX -= 14;
                    break;
                case 4:
                    pixelX += 14;
                    break;
                default:
                    break;
            }
            col = (pixelX - 17) / 14;
            row = (pixelY - 19) / 14;
            if (board[row][col] != 0) {
                switch (moveDirection) {
                    case 1:
                        board[row + 1][col] = 2;
                        pixelY += 14;
                        clearMatchingPieces(landingRow, landingCol, 2);
                        break;
                    case 2:
                        board[row - 1][col] = 2;
                        pixelY -= 14;
                        clearMatchingPieces(landingRow, landingCol, 2);
                        break;
                    case 3:
                        board[row][col + 1] = 2;
                        pixelX += 14;
                        clearMatchingPieces(landingRow, landingCol, 2);
                        break;
                    case 4:
                        board[row][col - 1] = 2;
                        pixelX -= 14;
                        clearMatchingPieces(landingRow, landingCol, 2);
                        break;
                    default:
                        break;
                }
                pieceSelected = false;
                moveReady = false;
                canSelect = true;
            }
            g.drawImage(whitePieceImage, pixelX, pixelY, 0);
        }
    }

    // Collects same-type neighbours of the landed piece; three or more are removed
    private void clearMatchingPieces(int row, int col, int type) {
        // The landing cell is recorded first, so a clear removes the fired piece along with its
        // neighbours.
        matchCells[lastMatch][0] = row;
        matchCells[lastMatch][1] = col;
        // Each matching orthogonal neighbour is recorded and then extends the search one cell
        // further in the same direction and to the two cells beside it. The row and col guards
        // keep border cells out of the list. A cell beside two matching neighbours can be recorded
        // twice, and both entries count toward lastMatch.
        if (board[row - 1][col] == type && row != 1) {
            lastMatch++;
            matchCells[lastMatch][0] = row - 1;
            matchCells[lastMatch][1] = col;
            if (board[row - 2][col] == type && row != 2) {
                lastMatch++;
                matchCells[lastMatch][0] = row - 2;
                matchCells[lastMatch][1] = col;
            }
            if (board[row - 1][col - 1] == type && row != 1 && col != 1) {
                lastMatch++;
                matchCells[lastMatch][0] = row - 1;
                matchCells[lastMatch][1] = col - 1;
            }
            if (board[row - 1][col + 1] == type && col != 8 && row != 1) {
                lastMatch++;
                matchCells[lastMatch][0] = row - 1;
                matchCells[lastMatch][1] = col + 1;
            }
        }
        if (board[row + 1][col] == type && row != 8) {
            lastMatch++;
            matchCells[lastMatch][0] = row + 1;
            matchCells[lastMatch][1] = col;
            if (board[row + 2][col] == type && row != 7) {
                lastMatch++;
                matchCells[lastMatch][0] = row + 2;
                matchCells[lastMatch][1] = col;
            }
            if (board[row + 1][col - 1] == type && col != 1 && row != 8) {
                lastMatch++;
                matchCells[lastMatch][0] = row + 1;
                matchCells[lastMatch][1] = col - 1;
            }
            if (board[row + 1][col + 1] == type && row != 8 && col != 8) {
                lastMatch++;
                matchCells[lastMatch][0] = row + 1;
                matchCells[lastMatch][1] = col + 1;
            }
        }
        if (board[row][col - 1] == type && col != 1) {
            lastMatch++;
            matchCells[lastMatch][0] = row;
            matchCells[lastMatch][1] = col - 1;
            if (board[row][col - 2] == type && col != 2) {
                lastMatch++;
                matchCells[lastMatch][0] = row;
                matchCells[lastMatch][1] = col - 2;
            }
            if (board[row - 1][col - 1] == type && row != 1 && col != 1) {
                lastMatch++;
                matchCells[lastMatch][0] = row - 1;
                matchCells[lastMatch][1] = col - 1;
            }
            if (board[row + 1][col - 1] == type && col != 1 && row != 8) {
                lastMatch++;
                matchCells[lastMatch][0] = row + 1;
                matchCells[lastMatch][1] = col - 1;
            }
        }
        if (board[row][col + 1] == type && col != 8) {
            lastMatch++;
            matchCells[lastMatch][0] = row;
            matchCells[lastMatch][1] = col + 1;
            if (board[row][col + 2] == type && col != 7) {
                lastMatch++;
                matchCells[lastMatch][0] = row;
                matchCells[lastMatch][1] = col + 2;
            }
            if (board[row - 1][col + 1] == type && row != 1 && col != 8) {
                lastMatch++;
                matchCells[lastMatch][0] = row - 1;
                matchCells[lastMatch][1] = col + 1;
            }
            if (board[row + 1][col + 1] == type && row != 8 && col != 8) {
                lastMatch++;
                matchCells[lastMatch][0] = row + 1;
                matchCells[lastMatch][1] = col + 1;
            }
        }
        // Entry 0 is the landing cell, so lastMatch > 1 means at least three entries. Example:
        // landing at (4,3) with matching pieces at (4,4) and (4,5) collects three entries and
        // clears all three.
        if (lastMatch > 1) {
            // Entries 0 through lastMatch are set to 0, and a cell recorded twice is simply zeroed
            // twice. With only one matching neighbour, lastMatch is 1, so both pieces stay and
            // only the reset below runs.
            loopIndex = 0;
            while (loopIndex < lastMatch + 1) {
                board[matchCells[loopIndex][0]][matchCells[loopIndex][1]] = 0;
                loopIndex++;
            }
            lastMatch = 0;
        }
        // lastMatch is set to 0 inside the loop, so the loop runs once and zeroes entry 0. The rule
        // that matters is that lastMatch is 0 on return, because the next call writes the landing
        // cell at matchCells[lastMatch].
        loopIndex = 0;
        while (loopIndex < lastMatch + 1) {
            matchCells[loopIndex][0] = 0;
            matchCells[loopIndex][1] = 0;
            lastMatch = 0;
            loopIndex++;
        }
    }

    /**
     * Called from run on every play tick while flashTimer is 0. Only cells 1 to 8 are tested, so
     * the border ring never blocks a clear.
     */
    private void checkLevelComplete() {
        boolean cleared = true;
        for (int rowIndex = 1; rowIndex < 9; rowIndex++) {
            for (int colIndex = 1; colIndex < 9; colIndex++) {
                if (board[rowIndex][colIndex] != 0) {
                    cleared = false;
                }
            }
        }
        if (cleared) {
            flashTimer = 25;
            if (stars < 10) {
                stars++;
            }
            score += 10;
            // Level 10 ends the game on the win screen and saves a better score. level stays 10,
            // and flashTimer and levelCleared stay set, because paint no longer calls drawGame;
            // resetGame clears them.
            if (level == 10) {
                screenState = 8;
                if (score > records.highScore) {
                    records.highScore = score;
                    records.save();
                }
            }
            if (level < 10) {
                level++;
            }
            timeLeft = 60;
            // Set last, so that drawGame sees the flag only with the banner timer and next level.
            levelCleared = true;
        }
    }

    /**
     * Each group assigns only fields that are still null, so the repeated calls from paint cost a
     * few null checks once loaded. An exception stops the rest of the group for that call, and the
     * fields left null are tried again on the next call.
     */
    public final void loadImages(int group) {
        switch (group) {
            case 0:
                try {
                    if (logoImage == null) {
                        logoImage = Image.createImage("/logo.png");
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 1:
                try {
                    if (null == menuBackground) {
                        menuBackground = Image.createImage("/mainmenubg.png");
                    }
                    if (null == rankImage) {
                        rankImage = Image.createImage("/paihangbang.png");
                    }
                    if (null == blinkImage) {
                        blinkImage = Image.createImage("/rendong.png");
                    }
                    if (null == aboutImage) {
                        aboutImage = Image.createImage("/about.png");
                    }
                    if (null == helpImage) {
                        helpImage = Image.createImage("/help.png");
                    }
                    if (null == titleImage) {
                        titleImage = Image.createImage("/fashao.png");
                    }
                    if (null == frameImage) {
                        frameImage = Image.createImage("/baijiakuang.png");
                    }
                    if (null == swayImage) {
                        swayImage = Image.createImage("/yichu.png");
                    }
                    if (null == bobImage) {
                        bobImage = Image.createImage("/xianshiqi.png");
                    }
                    if (null == iconImage) {
                        iconImage = Image.createImage("/tubiao.png");
                    }
                    if (null == optionsImage) {
                        optionsImage = Image.createImage("/xuanxiang.png");
                    }
                    if (null == backImage) {
                        backImage = Image.createImage("/back.png");
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            case 2:
                try {
                    if (smallPauseImage == null) {
                        smallPauseImage = Image.createImage("/xiaozanting.png");
                    }
                    if (blackPieceImage == null) {
                        blackPieceImage = Image.createImage("/guizi.png");
                    }
                    if (whitePieceImage == null) {
                        whitePieceImage = Image.createImage("/computer.png");
                    }
                    if (borderImage == null) {
                        borderImage = Image.createImage("/border.png");
                    }
                    if (timeImage == null) {
                        timeImage = Image.createImage("/shijian.png");
                    }
                    if (levelImage == null) {
                        levelImage = Image.createImage("/guanshu.png");
                    }
                    if (scoreImage == null) {
                        scoreImage = Image.createImage("/fenshu.png");
                    }
                    if (passLevelImage == null) {
                        passLevelImage = Image.createImage("/guoguan.png");
                    }
                    if (loseMenuImage == null) {
                        loseMenuImage = Image.createImage("/shibaimenu.png");
                    }
                    if (winTextImage == null) {
                        winTextImage = Image.createImage("/shengli.png");
                    }
                    if (winMenuImage == null) {
                        winMenuImage = Image.createImage("/winrenwu.png");
                    }
                    if (loseTextImage == null) {
                        loseTextImage = Image.createImage("/shibai.png");
                    }
                    if (pauseImage == null) {
                        pauseImage = Image.createImage("/zanting.png");
                    }
                    if (gameBackground == null) {
                        gameBackground = Image.createImage("/gameback.png");
                    }
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Group 1 drops only the animated menu art and the menu background. The rank, blink, about,
     * help and back images stay loaded.
     */
    private final void releaseImages(int group) {
        // System.gc only requests a collection. Dropping the references between the two requests
        // lets the released images become collectable.
        System.gc();
        switch (group) {
            case 0:
                // Group 0 is released by run right after group 1 loads, when the splash ends.
                logoImage = null;
                break;
            case 1:
                titleImage = null;
                frameImage = null;
                swayImage = null;
                bobImage = null;
                iconImage = null;
                optionsImage = null;
                menuBackground = null;
                break;
            default:
                break;
        }
        System.gc();
    }

    /**
     * Cell (row r, col c) is drawn at x = 17 + 14c, y = 19 + 14r. Row 4, col 3 lands at (59, 75),
     * and movePiece converts pixels back with the inverse.
     */
    private void drawBoard(Graphics g) {
        for (int rowIndex = 0; rowIndex < 10; rowIndex++) {
            for (int colIndex = 0; colIndex < 10; colIndex++) {
                switch (board[rowIndex][colIndex]) {
                    case 1:
                        g.drawImage(blackPieceImage, colIndex * 14 + 17, rowIndex * 14 + 19, 0);
                        break;
                    case 2:
                        g.drawImage(whitePieceImage, colIndex * 14 + 17, rowIndex * 14 + 19, 0);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    public final void keyReleased(int keyCode) {
        switch (keyCode) {
            default:
                break;
        }
    }

    /**
     * Called on the event thread. It only changes fields, and the next painted frame acts on them.
     */
    public final void keyPressed(int keyCode) {
        switch (screenState) {
            case 1:
                // Any key code other than 0 leaves the start prompt.
                if (keyCode != 0) {
                    screenState = 2;
                }
                break;
            case 2:
                switch (menuState) {
                    case 0:
                        switch (keyCode) {
                            case -5:
                                // Select is ignored until the title and frame images have slid
                                // into place.
                                if (slideX == 7 && slideY == 39) {
                                    switch (menuIndex) {
                                        case 0:
                                            // Entry 0 starts play through the loading screen.
                                            // Entries 1 to 4 open the sub-screens drawn by
                                            // drawMenu.
                                            screenState = 7;
                                            break;
                                        case 1:
                                            menuState = 1;
                                            break;
                                        case 2:
                                            menuState = 2;
                                            break;
                                        case 3:
                                            menuState = 3;
                                            break;
                                        case 4:
                                            menuState = 4;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            case -4:
                                if (menuIndex < 4) {
                                    menuIndex++;
                                } else {
                                    menuIndex = 0;
                                }
                                break;
                            case -3:
                                if (menuIndex > 0) {
                                    menuIndex--;
                                } else {
                                    menuIndex = 4;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 1:
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 4:
                        switch (keyCode) {
                            case -7:
                                menuState = 0;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                switch (keyCode) {
                    // -7 toggles pause, and the other keys below still act while paused.
                    case -7:
                        paused = !paused;
                        break;
                    case -5:
                        // Selecting copies the cursor into three places: the start pixel of the
                        // moving piece, row and col for the scan start, and selectedRow and
                        // selectedCol for the cell whose type movePiece reads. Example: cursor
                        // (17, 75) gives col 0, row 4, a left-border cell. Any cell can be
                        // selected, but only non-corner border cells match a scan.
                        if (canSelect) {
                            pieceSelected = true;
                            pixelX = cursorX;
                            pixelY = cursorY;
                            col = (cursorX - 17) / 14;
                            row = (cursorY - 19) / 14;
                            selectedCol = (cursorX - 17) / 14;
                            selectedRow = (cursorY - 19) / 14;
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM8:
                        // -4 or KEY_NUM8 moves the cursor one cell along x up to 143, -3 or
                        // KEY_NUM6 back down to 17. -2 or KEY_NUM4 moves it along y up to 145, -1
                        // or KEY_NUM2 back down to 19.
                        if (cursorX < 143) {
                            cursorX += 14;
                        } else {
                            cursorX = 143;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM6:
                        if (cursorX > 17) {
                            cursorX -= 14;
                        } else {
                            cursorX = 17;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM4:
                        if (cursorY < 145) {
                            cursorY += 14;
                        } else {
                            cursorY = 145;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (cursorY > 19) {
                            cursorY -= 14;
                        } else {
                            cursorY = 19;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Game loop on its own thread. Each unpaused pass advances the counters, sleeps 100 ms and
     * requests a repaint, and paint then does the drawing and the move steps.
     */
    public void run() {
        while (running) {
            if (!paused) {
                try {
                    if (frameCounter <= 10000) {
                        frameCounter++;
                    } else {
                        frameCounter = 0;
                    }
                    if (screenState == 0) {
                        if (introTimer >= 0 && introTimer < 20) {
                            introTimer++;
                        } else if (introTimer >= 20) {
                            // Menu art loads before leaving the splash, so the start screen has
                            // menuBackground. The logo is dropped right after.
                            loadImages(1);
                            screenState = 1;
                            releaseImages(0);
                        }
                    }
                    // During play the clear check runs before the clock. A clear resets timeLeft
                    // to 60 in the same tick, so the clock cannot reach 0 on that tick.
                    if (screenState == 4 && flashTimer == 0) {
                        checkLevelComplete();
                        if (tickCounter < 4) {
                            tickCounter++;
                        } else {
                            tickCounter = 0;
                        }
                        if (tickCounter > 3) {
                            timeLeft--;
                        }
                        // Only an exact 0 ends play, and a better score is saved before the lose
                        // screen. Once screenState is 5, the block above stops running.
                        if (timeLeft == 0) {
                            screenState = 5;
                            if (score > records.highScore) {
                                records.highScore = score;
                                records.save();
                            }
                        }
                    }
                    if (screenState == 8) {
                        // The win screen stays for 11 ticks, about 1.1 s. Group 1 is reloaded
                        // because releaseImages(1) dropped the menu art before play, and then
                        // resetGame prepares a new game.
                        winTimer++;
                        if (winTimer > 10) {
                            loadImages(1);
                            resetGame();
                            screenState = 2;
                            winTimer = 0;
                        }
                    }
                    if (screenState == 5) {
                        loseTimer++;
                        if (loseTimer > 10) {
                            // The same return path, taken from the lose screen.
                            loadImages(1);
                            resetGame();
                            screenState = 2;
                            loseTimer = 0;
                        }
                    }
                    // An exception from any step is printed and the loop goes on. repaint sits
                    // outside the try, so a frame is still requested.
                    Thread.sleep(100L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                repaint();
            }
        }
        // Once running is false the loop ends, and destroyApp(true) is also called from this
        // thread.
        midlet.destroyApp(true);
    }
}
