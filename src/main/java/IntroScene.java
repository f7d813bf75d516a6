import billing.sms.Bounds;
import engine.core.ui.Screen;
import billing.sms.InputState;
import billing.sms.SpriteSheet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class IntroScene extends Screen
{
    private byte stage = 0; //Biến cho trạng thái màn hình (0: Loading hoặc 1: Chiếu graphics).
    
    //Chỉ số các cột trong bảng events.
    private byte startFrame = 0; //Khung bắt đầu
    private byte endFrame = 1; //Khung kết thúc
    private byte imageIndex = 2; //Chỉ số sprite sheet
    private byte frameIndex = 3; //Chỉ số animation trong sprite sheet
    private byte frameStep = 4; //Bước tăng của khung ảnh
    private byte posX = 5; //Tọa độ trên màn hình cho đối tượng sẽ vẽ 
    private byte posY = 6;
    /**
     * Velocity sits in columns 7 and 8 of both events and regions, so these two indices serve both
     * tables. endFrame is reused the same way as column 1 of regions.
     */
    private byte velX = 7; //Vận tốc
    private byte velY = 8;

    //Chỉ số các cột trong bảng regions.
    private byte spriteIndex = 2; //Chỉ số ảnh trong mảng sprites
    private byte drawX = 3; //Tọa độ X trên màn hình
    private byte drawY = 4; //Tọa độ Y trên màn hình
    private byte drawKind = 6;  //Kiểu vẽ, 1: vẽ lật ngang

    private int skipWidth = 0; //Chứa độ rộng chuỗi có nội dung là Bỏ qua tính bằng pixel.
    private int skipHeight = 0; //Chứa độ cao của font.


    //Mảng các sprite sheet nạp theo resourceNames.
    private SpriteSheet[] images = null; 
    //Tên tệp của các sprite sheet.
    private String[] resourceNames = new String[]
    {
        "mainPlayer.pak", "man.pak", "fat.pak", "police.pak", "woman.pak", "man.pak", 
        
        "targetEffects.pak", "targetEffects.pak", "targetEffects.pak", "targetEffects.pak", "EnemyBoss_RedEye.pak",
        
        "feibiao.pak", "bullet.pak", "bullet.pak", "bullet.pak",
        
        "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak", "mainPlayerEffect.pak",
                
        "police.pak", "woman.pak", "fat.pak", "woman.pak", "police.pak", "man.pak", "fat.pak", "woman.pak" 
    }; 
    
    /**
     * Four slots match regions column 2 values 0 to 3. They load at steps 0, 10, 12 and 13.
     */
    private Image[] sprites = new Image[4];
    
    //Bước nạp hiện tại trong giai đoạn loading.
    private byte tick = 0; 

    //Các khung hình bật overlay.
    private int[] triggerFrames = new int[] {70, 157, 205}; 
    //Các khung hình bắt đầu hiệu ứng rung.
    private int[] skipFrames = new int[] {32, 96, 105, 115, 125, 228, 235, 245, 255};
    
    //Cột: 0 khung bắt đầu, 1 khung kết thúc, 2 chỉ số ảnh trong sprites, 3 tọa độ X, 4 tọa độ Y,
    //5 số lần lặp ảnh theo chiều ngang, 6 kiểu vẽ (1: lật ngang), 7 vận tốc X, 8 vận tốc Y.
    private int[][] regions = new int[][]
    {
            {24,    32,     0,    -240,    0,    1,    0,    30,    0},
            {32,    70,     0,    0,       0,    1,    0,    0,     0},
            {70,    157,    1,    0,       0,    1,    0,    0,     0},
            {157,   205,    2,    0,       0,    1,    0,    0,     0},
            {205,   500,    3,    0,       0,    1,    0,    0,     0}
    };
    
    //Cột: 0 khung bắt đầu, 1 khung kết thúc, 2 chỉ số sprite sheet, 3 chỉ số animation, 4 bước khung,
    //5 tọa độ X, 6 tọa độ Y, 7 vận tốc X, 8 vận tốc Y.
    private int[][] events = new int[][]
    {
            {0,       50,    1,          16,          -1,          260,   240,         -3,    0},
            {50,      70,    1,          10,           1,          120,   240,         0,     0},
            {50,      53,    6,          0,            1,          120,   210,         0,     0},
            
            {0,       48,    2,          16,          -1,          240,   260,         -3,    0},
            {48,      72,    2,          10,           1,          110,   260,         0,     0},
            {48,      51,    7,          0,            1,          110,   230,         0,     0},
            
            {0,       50,    3,          0,           -1,          280,   270,         -3,    0},
            {50,      72,    3,          6,            1,          140,   270,         0,     0},
            {50,      53,    8,          0,            1,          140,   240,         0,     0},
            
            {0,       52,    4,          1,           -1,          310,   290,         -3,    0},
            {52,      72,    4,          12,           1,          170,   290,         0,     0},
            {52,      55,    9,          0,            1,          170,   260,         0,     0},
            
            {32,      40,    0,          34,          -1,            0,   260,         6,     0},
            {40,      59,    0,          23,           1,           50,   260,         0,     0},
            {59,      70,    0,          35,          -1,           50,   260,         -6,    0},
            
            {80,     157,    1,          16,          -1,          280,   220,         -2,    0},
            {71,      88,    10,         6,            1,          180,   260,         0,     0},
            {88,      95,    10,         0,           -1,          180,   260,         0,     0},
            {95,     147,    10,         10,           13,         180,   260,         0,     0},
            {95,     150,    6,          0,           -1,          180,   220,         0,     0},
            {147,    157,    10,         12,           1,          180,   260,         0,     0},
            
            {71,     81,     0,          1,           -1,           70,   260,         0,     2},
            {81,     91,     0,          1,           -1,           70,   280,         0,     -2},
            {91,    147,     0,          17,           14,          70,   260,         0,     0},
            {147,   157,     0,          20,          -1,           70,   260,         0,     0},
            {93,    149,     11,         0,            14,          70,   220,         0,     0},
            
            {85,    157,     3,          0,           -1,          300,   290,         -2,    0},
            {85,    157,     4,          1,           -1,          310,   310,         -2,    0},
            {157,   185,     2,          17,          -1,           10,   240,         3,     0},
            {185,   203,     2,          9,            2,           95,   240,         0,     0},
            {186,   203,     6,          2,            7,           95,   210,         0,     0},
            {175,   205,     1,          16,          -1,          245,   200,         -2,    0},
            {175,   205,     3,          0,           -1,          250,   240,         -2,    0},
            {157,   181,     0,          0,           -1,           30,   240,         6,     0},
            {181,   205,     0,          7,            8,          175,   240,         0,     0},
            {183,   187,     12,         1,           -1,          175,   240,         -8,    0},
            {185,   189,     13,         1,           -1,          175,   240,         -8,    0},
            {187,   191,     14,         1,           -1,          175,   240,         -8,    0},
            {189,   193,     12,         1,           -1,          175,   240,         -8,    0},
            {191,   195,     13,         1,           -1,          175,   240,         -8,    0},
            {193,   197,     14,         1,           -1,          175,   240,         -8,    0},
            {195,   199,     12,         1,           -1,          175,   240,         -8,    0},
            {197,   201,     13,         1,           -1,          175,   240,         -8,    0},
            {157,   185,     1,          17,          -1,            0,   250,         3,     0},
            {185,   203,     1,          9,            4,           85,   250,         0,     0},
            {186,   203,     7,          2,            7,           85,   220,         0,     0},
            {157,   185,     3,          1,           -1,            5,   260,         3,     0},
            {185,   203,     3,          9,            4,           90,   260,         0,     0},
            {186,   203,     8,          2,            7,           90,   230,         0,     0},
            {175,   205,     2,          16,          -1,          260,   290,         -2,    0},
            {157,   205,     4,          17,          -1,          -20,   290,         3,     0},
            {175,   205,     4,          16,          -1,          250,   310,         -2,    0},

            {226,   234,    15,         4,            1,            0,     0,         0,     0},
            {205,   215,    0,          0,           -1,           30,   250,        6,     0},
            {215,   228,    0,          26,           1,           90,   250,        0,     0},
            {228,   300,    0,          3,           -1,           90,   250,        0,     0},
            {208,   234,    27,         17,          -1,          -30,   230,        3,     0},
            {234,   268,    27,         11,           1,           50,   230,        0,     0},
            {236,   239,    6,          3,            1,           50,   200,        0,     0},
            {205,   235,    2,          17,          -1,            0,   270,        3,     0},
            {235,   269,    2,          11,           1,           90,   270,        0,     0},
            {237,   240,    7,          3,            1,           90,   240,        0,     0},
            {205,   237,    4,          16,          -1,          230,   250,        -3,    0},
            {237,   286,    4,          12,           1,          130,   250,        0,     0},
            {239,   242,    8,          3,            1,          130,   220,        0,     0},
            {224,   239,    5,          16,          -1,          240,   270,        -3,    0},
            {239,   284,    5,          10,           1,          195,   270,        0,     0},
            {241,   244,    6,          3,            1,          195,   240,        0,     0},
            {210,   243,    3,          0,           -1,          270,   310,        -3,    0},
            {243,   276,    3,          6,            1,          180,   310,        0,     0},
            {245,   248,    7,          3,            1,          180,   280,        0,     0},
            {215,   241,    25,         1,           -1,           -5,   250,        3,     0},
            {241,   274,    25,         7,            1,           70,   250,        0,     0},
            {243,   246,    8,          3,            1,           70,   220,        0,     0},
            {205,   242,    1,          17,          -1,           10,   300,        3,     0},
            {242,   287,    1,          11,           1,          110,   300,        0,     0},
            {244,   249,    6,          3,            1,          110,   270,        0,     0},

            {214,   244,    2,          16,          -1,          240,   260,        -3,    0},
            {244,   278,    2,          10,           1,          150,   260,        0,     0},
            {246,   249,    7,          3,            1,          150,   230,        0,     0},

            {205,   235,    26,         16,          -1,          210,   280,        -3,    0},
            {235,   284,    26,         12,           1,          120,   280,        0,     0},
            {237,   240,    8,          3,            1,          120,   250,        0,     0},

            {205,   240,    4,          17,          -1,          -15,   290,        3,     0},
            {240,   289,    28,         13,           1,           70,   290,        0,     0},
            {242,   245,    7,          3,            1,           70,   260,        0,     0},

            {220,   248,    5,          17,          -1,            0,   300,        3,     0},
            {248,   293,    5,          11,           1,           70,   300,        0,     0},
            {250,   253,    6,          3,            1,           70,   270,        0,     0},

            {235,   254,    27,         16,          -1,          230,   220,        -3,    0},
            {254,   288,    27,         10,           1,          170,   220,        0,     0},
            {256,   259,    7,          3,            1,          170,   190,        0,     0},

            {236,   262,    26,         16,          -1,          240,   290,        -3,    0},
            {262,   311,    28,         12,           1,          170,   290,        0,     0},
            {264,   267,    8,          3,            1,          170,   260,        0,     0},

            {228,   238,    15,         0,            1,           40,   230,        0,     0},
            {235,   245,    20,         0,            1,           70,   240,        0,     0},
            {229,   239,    16,         0,            1,           90,   290,        0,     0},
            {236,   246,    21,         0,            1,          110,   300,        0,     0},
            {231,   241,    17,         0,            1,          130,   250,        0,     0},
            {238,   248,    22,         0,            1,          150,   260,        0,     0},
            {233,   243,    19,         0,            1,          200,   270,        0,     0},
            {240,   250,    23,         0,            1,          220,   280,        0,     0},
            {232,   242,    18,         0,            1,          160,   310,        0,     0},
            {239,   249,    24,         0,            1,          180,   320,        0,     0},

            {242,   252,    15,         0,            1,           70,   290,        0,     0},
            {244,   254,    16,         0,            1,          100,   210,        0,     0},
            {246,   256,    17,         0,            1,          140,   300,        0,     0},
            {248,   258,    18,         0,            1,          170,   230,        0,     0},
            {250,   260,    19,         0,            1,          220,   280,        0,     0},
            {252,   261,    20,         0,            1,           60,   250,        0,     0},
            {253,   263,    21,         0,            1,          120,   280,        0,     0},
            {254,   264,    22,         0,            1,           70,   200,        0,     0},
            {256,   266,    23,         0,            1,          170,   300,        0,     0},
            {258,   268,    24,         0,            1,          210,   260,        0,     0},
            {260,   270,    16,         0,            1,           30,   300,        0,     0},
            {262,   272,    17,         0,            1,           80,   220,        0,     0},
            {264,   274,    18,         0,            1,          150,   270,        0,     0},
            {266,   276,    19,         0,            1,          180,   200,        0,     0},
            {268,   278,    20,         0,            1,          220,   300,        0,     0}
    };

    private int randomIndex = 0; //Chỉ số ngẫu nhiên truyền cho màn hình loading.
    

    public IntroScene()
    {
        super(1);
    }

    //Phương thức sẽ vẽ toàn bộ hay từng phần màn hình sau mỗi cú update.
    public final void paint(Graphics g)
    {
        g.setColor(0xff0000);   
        g.setFont(smallFont); 
        //Dựa vào trạng thái màn hình để vẽ khác.
        switch(stage)
        {           
            //Đang load dữ liệu.
            case 0:
            {
                //Vẽ màn hình loading.
                ((ZOMBIE2)InputState.settings).drawLoading(g, randomIndex, tick);
            }
            break;
            
            //Chiếu cảnh vẽ
            case 1:
            {
                //Khung hình hiện tại của cảnh.
                final int frame = frameCounter;
                {
                    for(byte i = 0; i < regions.length; i++)
                    {
                        // The start is inclusive and the end exclusive, so row {24, 32, ...}
                        // draws on frames 24 to 31 and row {32, 70, ...} takes over at 32.
                        if(frame >= regions[i][0] && frame < regions[i][endFrame])
                        {
                            // Positions are changed inside the table itself on every paint that
                            // falls in the window, so a row keeps its moved value and a played
                            // table can't restart from its first position. At one paint per frame,
                            // row 0 moves from -240 to -240 + 8 × 30 = 0.
                            if(regions[i][velX] != 0 || regions[i][velY] != 0)
                            {
                                //Di chuyển ảnh theo vận tốc.
                                regions[i][drawX] += regions[i][velX];
                                regions[i][drawY] += regions[i][velY];
                            }
                            // drawKind 1 draws the image mirrored through drawRegion with
                            // TRANS_MIRROR; any other value draws it as is.
                            if(regions[i][drawKind] != 1)
                            {
                                // Column 5 is a repeat count: copies are laid side by side, one
                                // image width apart. Every row here uses 1.
                                for(int j = 0; j < regions[i][5]; j++)
                                {
                                    if(frame < 50)
                                    {
                                        g.drawImage(sprites[regions[i][spriteIndex]], 
                                                    regions[i][drawX] + j * sprites[regions[i][spriteIndex]].getWidth() 
                                                                + getPulseOutput(), 
                                                    regions[i][drawY], 0);
                                    }
                                    else if(frame >= 50)
                                    {
                                        g.drawImage(sprites[regions[i][spriteIndex]], 
                                                    regions[i][drawX] + j * sprites[regions[i][spriteIndex]].getWidth(), 
                                                    regions[i][drawY] + getPulseOutput(), 0);
                                    }
                                }
                            }
                            else if(regions[i][drawKind] == 1)
                            {

                                for(int j = 0; j < regions[i][5]; j++)
                                {
                                    if(frame < 50)
                                    {
                                        g.drawRegion(sprites[regions[i][spriteIndex]], 0, 0, 
                                                       sprites[regions[i][spriteIndex]].getWidth(), 
                                                       sprites[regions[i][spriteIndex]].getHeight(), 
                                                       // Lật bức ảnh.
                                                       Sprite.TRANS_MIRROR, 
                                                       regions[i][drawX] + j * sprites[regions[i][spriteIndex]].getWidth() 
                                                                + getPulseOutput(), 
                                                       regions[i][drawY], 0);
                                    }
                                    else if(frame >= 50)
                                    {
                                        g.drawRegion(sprites[regions[i][spriteIndex]], 0, 0, 
                                                       sprites[regions[i][spriteIndex]].getWidth(), 
                                                       sprites[regions[i][spriteIndex]].getHeight(), 
                                                       // Lật bức ảnh.
                                                       Sprite.TRANS_MIRROR, 
                                                       regions[i][drawX] + j 
                                                                * sprites[regions[i][spriteIndex]].getWidth(), 
                                                       regions[i][drawY] + getPulseOutput(), 0);
                                    }

                                }
                            }
                        }
                    }

                    // Events run after regions, so characters draw over the backgrounds, and later
                    // rows draw over earlier ones.
                    for(int i = 0; i < events.length; i++)
                    {
                        // resetAnimation and stop run only when a paint lands exactly on the start or
                        // end frame. If no paint runs on that frame, the animation isn't reset or
                        // stopped.
                        if(frame == events[i][startFrame])
                        {
                            //Bắt đầu animation khi tới khung bắt đầu.
                            images[events[i][imageIndex]].resetAnimation(events[i][frameIndex]);
                        }

                        // Both bounds are inclusive here, so the first events row (frames 0 to 50)
                        // is drawn 51 times. Velocity is added before drawing, so at one paint per
                        // frame its X runs from 257 down to 260 - 51 × 3 = 107.
                        if(frame >= events[i][startFrame] && frame <= events[i][endFrame])
                        {
                            if(events[i][velX] != 0 || events[i][velY] != 0)
                            {
                                //Di chuyển đối tượng theo vận tốc.
                                events[i][posX] += events[i][velX];
                                events[i][posY] += events[i][velY];
                            }

                            // Before frame 50 the shake offset moves sprites sideways, and from
                            // frame 50 on it moves them vertically. The regions loop uses the same
                            // split.
                            if(frame < 50)
                            {
                                //Vẽ khung sprite, độ rung cộng vào tọa độ X.
                                images[events[i][imageIndex]].draw(g, events[i][frameIndex], events[i][posX] + getPulseOutput(), events[i][posY]);
                            }
                            else if(frame >= 50)
                            {
                                //Vẽ khung sprite, độ rung cộng vào tọa độ Y.
                                images[events[i][imageIndex]].draw(g, events[i][frameIndex], events[i][posX], events[i][posY] + getPulseOutput());
                            }
                        }

                        if(frame == events[i][endFrame])
                        {
                            //Dừng animation khi tới khung kết thúc.
                            images[events[i][imageIndex]].stop(events[i][frameIndex]);
                        }
                    }

                    //Chỉnh bút vẽ trắng để vẽ chuỗi Bỏ qua
                    g.setColor(0xffffff);
                    g.setFont(smallFont);
                    //Ghi nhớ độ rộng của chuỗi Bỏ qua
                    skipWidth = g.getFont().stringWidth("Bỏ qua");
                    //Ghi nhớ độ cao của chuỗi Bỏ qua
                    skipHeight = g.getFont().getHeight();
                    // The BOTTOM | HCENTER anchor centres the text on screenWidth >> 1 with its
                    // bottom edge on screenHeight. The tap box in getKind uses the same anchor.
                    if(isTapped()) g.drawString("Bỏ qua", screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                    else g.drawString("Nhấn phím 0 để bỏ qua", screenWidth >> 1, screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            break;
        }
        //Vẽ overlay khi đang hiển thị, trừ lúc loading.
        if(stage != 0 && OverlayManager.getInstance().visible) OverlayManager.getInstance().draw(g);
    }

    /**
     * This releases every loaded sheet and drops all tables. paint and update both read these
     * fields, so neither may run after this.
     */
    public final void leave()
    {
        sprites = null;
        resourceNames = null;
        for(int i = 0; i < images.length; i++)
        {
            if(images[i] != null)
            {
                SpriteSheet.release(images[i]);
                images[i] = null;
            }
        }
        images = null;
        events = null;
        regions = null;
        triggerFrames = null;
        skipFrames = null;
    }

    // CÂU LỆNH THỰC HIỆN KHI BẠN CHUYỂN MÀN HÌNH VÀO INTRO SCREEN.
    public final void enter()
    {
        ZOMBIE2.images[0] = null;
        //Chọn ngẫu nhiên chỉ số dùng khi vẽ màn hình loading.
        randomIndex = (GameContext.getInstance().random.nextInt()>>>1) 
                                % GameContext.getInstance().loadingPictures.length; 
        // The array is sized from resourceNames, so every sheet index in events column 2 must be
        // below resourceNames.length.
        images = new SpriteSheet[resourceNames.length];
        if(InputState.settings.soundOn) GameContext.getInstance().sound.play(0, -1);
    }

    //Phương thức sẽ nhận phím từ bàn phím, hoặc pointerEvent từ màn hình ảo.
    public final int getKind()
    {
        boolean remove = false; //Đánh dấu khi đã nạp xong tài nguyên.
        // Skip input and the shake update run only after loading is done.
        if(stage != 0)
        {
            //Ấn phím bỏ qua hoặc chạm vào chữ Bỏ qua thì kết thúc Intro Screen.
            if(isKeyPressed(0x20))
            {
                TitleMenu.state = 0;
                return 2;
            }
            // (screenWidth - skipWidth) >> 1 is the left edge of the label that paint centres on
            // screenWidth >> 1. For example, screenWidth 240 and skipWidth 40 give a box from 100 to
            // 140. skipWidth and skipHeight are only set in paint, so the box has zero size until
            // the first paint. The box fits the short label, which paint shows only while
            // isTapped() holds.
            if(isTapped() && Bounds.contains(screenWidth - skipWidth >> 1, 
                                               screenHeight - skipHeight, 
                                               skipWidth, skipHeight, 
                                               getCursorXOrNone(), getCursorYOrNone()))
            {
                TitleMenu.state = 0;
                return 2;
            }
            
            updatePulse();
        }

        switch(stage)
        {
            //Đang load dữ liệu bên dưới
            case 0:
            {
                // tick++ yields the old value, so case n runs on call n + 1 and loading takes 23
                // calls. Loading one resource per call lets the loading screen repaint between
                // loads, with tick as its progress.
                switch(tick++) //Tăng trạng thái tạm thời lên 1.
                {
                    case 0:
                    {
                        sprites[0] = DrawUtil.loadImage("5.png", true);
                    }
                    break;
                    
                    case 1:
                    {
                        images[0] = SpriteSheet.load(null, resourceNames[0], true, 1);
                    }
                    break;

                    case 2:
                    {
                        images[1] = SpriteSheet.load(null, resourceNames[1], true, 1);
                    }
                    break;

                    case 3:
                    {
                        images[2] = SpriteSheet.load(null, resourceNames[2], true, 1);
                    }
                    break;

                    case 4:
                    {
                        images[3] = SpriteSheet.load(null, resourceNames[3], true, 1);
                    }
                    break;

                    case 5:
                    {
                        images[4] = SpriteSheet.load(null, resourceNames[4], true, 1);
                    }
                    break;

                    case 6:
                    {
                        images[6] = SpriteSheet.load(null, resourceNames[6], true, 1);
                    }
                    break;

                    case 7:
                    {
                        images[7] = SpriteSheet.load(null, resourceNames[7], true, 1);
                    }
                    break;

                    case 8:
                    {
                        images[8] = SpriteSheet.load(null, resourceNames[8], true, 1);
                    }
                    break;

                    case 9:
                    {
                        images[9] = SpriteSheet.load(null, resourceNames[9], true, 1);
                    }
                    break;

                    case 10:
                    {
                        sprites[1] = DrawUtil.loadImage("1.png", true);
                    }
                    break;

                    case 11:
                    {
                        images[10] = SpriteSheet.load(null, resourceNames[10], true, 1);
                    }
                    break;

                    case 12:
                    {
                        sprites[2] = DrawUtil.loadImage("6.png", true);
                    }
                    break;

                    case 13:
                    {
                        sprites[3] = DrawUtil.loadImage("7.png", true);
                    }
                    break;

                    // Sheet 5 loads here, later than sheets 0 to 4. Every sheet index an events
                    // row uses must be loaded before stage becomes 1.
                    case 14:
                    {
                        images[5] = SpriteSheet.load(null, resourceNames[5], true, 1);
                    }
                    break;

                    case 15:
                    {
                        images[11] = SpriteSheet.load(null, resourceNames[11], true, 1);
                    }
                    break;
                    
                    case 16:
                    {
                        images[12] = SpriteSheet.load(null, resourceNames[12], true, 1);
                    }
                    break;
                    
                    case 17:
                    {
                        images[13] = SpriteSheet.load(null, resourceNames[13], true, 1);
                    }
                    break;
                    
                    case 18:
                    {
                        images[14] = SpriteSheet.load(null, resourceNames[14], true, 1);
                    }
                    break;
                    
                    case 19:
                    {
                        images[15] = SpriteSheet.load(null, resourceNames[15], true, 1);
                    }
                    break;
                
                    case 20:
                    {
                        // This single step loads the nine sheets at indices 16 to 24.
                        for (int i = 16; i < 25; i++) {
                            images[i] = SpriteSheet.load(null, resourceNames[i], true, 1);
                        }
                    }
                    break;
                    
                    case 21:
                    {
                        for (int i = 25; i < 33; i++) {
                            images[i] = SpriteSheet.load(null, resourceNames[i], true, 1);
                        }
                    }
                    break;
                    
                    // This is the last loading step and the only case that sets remove, so stage
                    // becomes 1 on this call.
                    case 22:
                    {
                        OverlayManager.getInstance().show(false, 0, screenWidth, screenHeight);
                    }
                    remove = true;
                    break;
                }

                // Resetting frameCounter to 0 starts playback at frame 0, so rows that start at 0
                // get their resetAnimation call in paint.
                if(remove)
                {
                    stage = 1;
                    tick = 0;
                    frameCounter = 0;
                }
            }
            break;

            //Đã nạp xong, chạy cảnh giới thiệu.
            case 1:
            {
                final int frame = frameCounter;

                //Bắt đầu hiệu ứng rung tại các khung định sẵn.
                for(int i = 0; i < skipFrames.length; i++)
                {
                    if(frame == skipFrames[i])
                    {
                        // Shakes from frame 50 on pass 40 as the first argument instead of 10.
                        if(frame < 50) startPulse(10, 10);
                        else startPulse(40, 10);
                    }
                }

                // Strict bounds leave the start and end frames to paint, which sets and stops the
                // animation on those frames.
                for(int i = 0; i < events.length; i++)
                {
                    if(frame > events[i][startFrame] && frame < events[i][endFrame])
                    {
                        //Chuyển khung sprite theo bước khung.
                        images[events[i][imageIndex]].update(events[i][frameIndex], events[i][frameStep]);
                    }
                }

                //Tới các khung định sẵn thì hiện overlay.
                for(int i = 0; i < triggerFrames.length; i++)
                {
                    // Frames 70, 157 and 205 are also where regions rows change background. paint
                    // draws the overlay only while stage isn't 0.
                    if(frameCounter == triggerFrames[i])
                    {
                        OverlayManager.getInstance().visible = true;
                    }
                }

                //Kết thúc cảnh tại khung 270.
                if(frameCounter == 270)
                {
                    TitleMenu.state = 0;
                    return 2;
                }
            }
            break;
        }
        // Every call that doesn't end the scene returns screenType.
        return screenType;
    }

}
