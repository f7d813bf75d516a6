/*
 * Runs the game's scripted story scenes: each scene is a table of speaker and line pairs shown in
 * a bottom text box, plus a per-scene script that can play effects, show messages, grant items and
 * chain into another scene. handleEvent maps an event id and target to a scene, calls setScene to
 * reset the phase and then beginDialogue or beginPause to start it. The host calls update and
 * render each frame while isActive is true. update first moves the text box forward on input, then
 * advances the current scene's phase, which counts the shared timer down and sets active to false
 * when the scene is done.
 */
import billing.sms.Bounds;
import billing.sms.SpriteSheet;
import javax.microedition.lcdui.Graphics;

public final class StoryScene {

    /**
     * Gives access to the player, the world and its enemy list, slots and camera scene, which the
     * scene scripts change directly.
     */
    private GameScreen game;

    // One entry per scene: alternating speaker name and spoken line.
    private String[][] dialogues = {
        { "John", "Andrew , v\u1ecb tr\u00ed c\u1ee7a b\u1ea1n .",
          "Andrew", "H\u1ea1 c\u00e1nh an to\u00e0n , Hill House , nay "
            + "l\u00e0 m\u00e1i c\u1ee7a m\u1ed9t t\u00f2a nh\u00e0 nh\u1ecf b\u00ean c\u1ea1nh ! ",
          "\uff1f\uff1f\uff1f",
          "@#$%^&*(&\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01"
            + "\uff01\uff01\uff01\uff01\uff01"
        },
        { "Andrew", "Kh\u00f4\u0301n na\u0323n\uff01\u0110\u00e2y"
            + " l\u00e0 nh\u1eefng g\u00ec m\u00ecnh Fuck\uff01", },
        { },
        { "Andrew", "Ah ... ... ( gi\u1ea3m \u00e2m thanh )", },
        { "John", "Andrew , Andrew !",
          "Andrew", "\u00c0 ... \u00e0 ... ... ... "
            + "Qua\u0301 x\u1ea5u , ch\u1ec9 c\u1ea7n l\u00ean l\u1ea7u th\u00f4i , "
            + "ba l\u00f4 s\u00fang b\u1ecb m\u1ea5t , ch\u1ec9 \u0111\u1ec3 l\u1ea1i"
            + " m\u1ed9t con dao .",
          "John", "\u0110i th\u1eb3ng \u0111\u1ebfn nh\u00e0 Hill , t\u1ea7ng "
            + "1 c\u1ee7a tra\u0323i giam ,  tr\u00ean \u0111i\u1ec7n tho\u1ea1i "
            + "Isabell n\u00f3i v\u1edbi t\u00f4i c\u00f4 \u1ea5y \u0111\u00e3 c\u00f3"
            + " m\u1ed9t kh\u1ea9u s\u00fang . ",
          "John", "C\u00f3 m\u1ed9t \u0111i\u1ec1u r\u1ea5t quan tr\u1ecdng , "
            + "b\u1ea1n s\u1ebd thu th\u1eadp c\u00e1c m\u00e0u \u0111\u1ecf , "
            + "xanh d\u01b0\u01a1ng v\u00e0 m\u00e0u v\u00e0ng c\u1ee7a linh "
            + "h\u1ed3n , m\u00e0u v\u00e0ng c\u00f3 th\u1ec3 kh\u00f4i ph\u1ee5c "
            + "l\u1ea1i cu\u1ed9c s\u1ed1ng c\u1ee7a b\u1ea1n , b\u1ea1n c\u00f3 th\u1ec3 "
            + "th\u00eam c\u00e1c kh\u1ea3 n\u0103ng m\u00e0u xanh v\u00e0 m\u00e0u \u0111\u1ecf"
            + " c\u00f3 th\u1ec3 gi\u00fap b\u1ea1n hi\u1ec3u r\u1eb1ng v\u0169 kh\u00ed "
            + "m\u1edbi v\u00e0 n\u00e2ng c\u1ea5p "
        },
        { "Andrew", "Isabella kh\u00f4ng?",
          "Isabella", "Co\u0301! R\u1ea5t may , ng\u01b0\u1eddi cu\u1ed1i c\u00f9ng "
            + "\u0111\u1ebfn \u0111\u1ec3 c\u1ee9u con\u3002Nh\u01b0ng t\u00f4i b\u1ecb "
            + "t\u1ed5n th\u01b0\u01a1ng b\u1ecb nhi\u1ec5m b\u1ec7nh, c\u00f3 l\u1ebd "
            + "t\u00f4i s\u1ebd tr\u1edf th\u00e0nh m\u1ed9t con qu\u00e1i v\u1eadt ... ...",
          "Andrew", "H\u00e3y y\u00ean t\u00e2m , t\u00f4i s\u1ebd gi\u00fap b\u1ea1n "
            + "ti\u1ebft ki\u1ec7m ! ",
          "Isabella", "Tr\u00ean t\u1ea7ng 10 c\u1ee7a ph\u00f2ng th\u00ed nghi\u1ec7m "
            + "\u0111\u00f3, nh\u01b0ng d\u01b0\u1eddng nh\u01b0 c\u00f3 m\u1ed9t qua\u0301i"
            + " v\u00e2\u0323t thay \u0111\u1ed5i r\u1ea5t \u0111\u00e1ng s\u1ee3 .",
          "Andrew", "Mi\u1ec5n l\u00e0 c\u00f3 s\u00fang tr\u00ean \u0111\u01b0\u1eddng"
            + " k\u1ebb. ",
          "Isabella", "C\u00f3 m\u1ed9t kh\u1ea9u s\u00fang ng\u1eafn , "
            + "nh\u01b0ng ti\u1ebfc l\u00e0 n\u00f3 l\u00e0 x\u1ea5u ...... "
            + "c\u00f3 m\u1ed9t ph\u00f2ng b\u1ea3o v\u1ec7 , l\u1ea7u 5 , "
            + "b\u1ea1n \u0111i xem , c\u00f3 th\u1ec3 c\u00f3 m\u1ed9t vi\u00ean "
            + "\u0111\u1ea1n , nh\u01b0ng t\u00f4i th\u1ef1c s\u1ef1 kh\u00f4ng b\u1ecb"
            + " r\u1eeda tr\u00f4i ... ...",
        },
        { "\uff1f\uff1f", "Gi\u00fap \u0111\u1ee1\uff01Gi\u00fap \u0111\u1ee1\uff01", },
        { "Charlie", "C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 ti\u1ebft ki\u1ec7m "
            + "cho t\u00f4i ! T\u00f4i t\u00ean l\u00e0 Charlie , l\u00e0 th\u1ee3"
            + " s\u1eeda n\u00e0y x\u00e2y d\u1ef1ng",
          "Andrew", "Xin ch\u00e0o , t\u00f4i t\u00ean l\u00e0 Andrew . ",
          "Andrew", "Tuy\u1ec7t v\u1eddi , \u1edf \u0111\u00e2y kh\u00f4ng ch\u1ec9 "
            + "co\u0301 \u0111\u1ea1n , co\u0300n ca\u0309 su\u0301ng ti\u1ec3u "
            + "li\u00ean !",
        },
        { "Andrew", "Cu\u00f4\u0301i cu\u0300ng ch\u00fang t\u00f4i  \u0111\u00e3 "
            + "c\u00f3 m\u1ed9t kh\u1ea9u s\u00fang , v\u00e0 ph\u1ea3i nhanh "
            + "cho\u0301ng t\u01a1\u0301i \u0111\u01b0\u1ee3c c\u00e1c ph\u00f2ng "
            + "th\u00ed nghi\u1ec7m huy\u1ebft thanh.", },
        { "Andrew", "Isabella \u0111\u00e3 sai , v\u00e0 ch\u1eafc ch\u1eafn con "
            + "qu\u00e1i v\u1eadt bi\u1ebfn th\u1ec3 \u0111\u1ee7 kh\u1ee7ng b\u1ed1 . ", },
        { "Andrew", "T\u00f4i c\u1ea3m th\u1ea5y nhi\u1ec1u h\u01a1n "
            + "v\u00e0 \u0111\u00e1ng s\u1ee3 h\u01a1n virus sinh h\u1ecdc ,"
            + " v\u00e0 con ng\u01b0\u1eddi th\u1eadt s\u1ef1 c\u00f3 th\u1ec3 "
            + "\u0111\u00e1nh b\u1ea1i h\u1ecd ? ", },
        { "Andrew", "N\u0103m , Isabella , nhanh ch\u00f3ng ti\u00eam huy\u1ebft thanh !",
          "Charlie", "Tr\u00f4ng gi\u1ed1ng nh\u01b0 c\u00f4 \u1ea5y n\u00ean l\u00e0 "
            + "t\u1ed1t , nh\u01b0ng l\u00e0m th\u1ebf n\u00e0o ch\u00fang ta c\u00f3 "
            + "th\u1ec3 tho\u00e1t kh\u1ecfi n\u01a1i n\u00e0y th\u1eadt kh\u1ee7ng khi\u1ebfp ?",
          "Andrew", "L\u00ean c\u00e1c m\u00e1i nh\u00e0 \u0111\u1ec3 \u0111i , John "
            + "s\u1ebd s\u1eafp x\u1ebfp cho c\u00e1c m\u00e1y bay tr\u1ef1c th\u0103ng "
            + "\u0111\u1ebfn g\u1eb7p ch\u00fang t\u00f4i . ",
          "Isabella", "\u0110i\u1ec1u \u0111\u00f3 b\u00e2y gi\u1edd ch\u00fang ta "
            + "ti\u1ebft ki\u1ec7m c\u1ee7a m\u00ecnh !",
          "Andrew", "Em s\u1ee3 con qu\u00e1i v\u1eadt ng\u01a1\u0301 ng\u00e2\u0309"
            + "n \u0111\u00e2\u0301y a\u0301h ? ",
          "Isabella", "T\u00f4i\uff1fT\u1ea5t nhi\u00ean l\u00e0 kh\u00f4ng  \u3002"
            + "T\u00f4i ch\u1ec9 l\u00e0 tuy\u1ec7t v\u1ecdng cho c\u00e1c cu\u1ed9c"
            + " g\u1ecdi gi\u00fap \u0111\u1ee1 sau khi c\u00e1c cu\u1ed9c g\u1ecdi"
            + " cho \u0111\u1ebfn khi c\u1ee9u h\u1ed9 c\u1ee7a b\u1ea1n\u3002",
          "Andrew", "K\u1ef3 l\u1ea1 , l\u00e0m th\u1ebf n\u00e0o ? ",
          "Charlie", "Qu\u00ean? V\u00e2ng! , \u0111\u1ea7u ti\u00ean b\u1ea1n ph\u00e1 "
            + "v\u1ee1 ch\u00fang , r\u00e2\u0301t quan tr\u1ecdng\u3002Nh\u01b0ng "
            + "kh\u00f4ng th\u1ec3 s\u1eed d\u1ee5ng thang m\u00e1y , trong khi m\u1ed9t s\u1ed1"
            + " l\u01b0\u1ee3ng l\u1edbn c\u00e1c zombie t\u1ee5 t\u1eadp g\u1ea7n c\u1ea7u"
            + " thang , r\u1ea5t nguy hi\u1ec3m\u3002",
          "Andrew", "Kh\u00f4ng c\u00f3 c\u00e1ch n\u00e0o kh\u00e1c \u0111\u1ec3 n\u00f3 ?",
          "Charlie", "C\u00f3 m\u1ed9t thang m\u00e1y ph\u1ee5 t\u00f9ng\u3002Ch\u1ec9 "
            + "c\u1ea7n quan tr\u1ecdng trong gi\u00e1m s\u00e1t ng\u01b0\u1eddi , "
            + "trong khi b\u1ea3n th\u00e2n \u00f4ng \u0111\u00e3 tr\u1edf th\u00e0nh "
            + "m\u1ed9t th\u00e2y ma , t\u00f4i th\u1ea5y anh ta ch\u1ea1y v\u00e0o "
            + "c\u1ed1ng tho\u00e1t n\u01b0\u1edbc \u0111\u01b0\u1eddng ph\u1ed1\u3002" },
        { "Andrew", "Kh\u00f4ng c\u00f3 t\u1ef1 h\u1ecfi Charlie nh\u1eadn th\u1ea5y "
            + "anh ta , \u0111\u1ec3 l\u00e2u m\u1ed9t nh\u00e2n v\u1eadt !", },
        { "Andrew", "V\u00e2ng,co\u0301 ca\u0301c phi\u0301m!", },
        { "Andrew", "Nh\u1eadn ch\u00eca kh\u00f3a thang m\u00e1y , ch\u00fang ta "
            + "c\u00f3 th\u1ec3 \u0111i \u0111\u1ebfn m\u00e1i nh\u00e0 , ph\u1ea3i "
            + "kh\u00f4ng?",
          "Charlie", "T\u00f4i qu\u00ean n\u00f3i v\u1edbi b\u1ea1n , c\u00e1c thang"
            + " m\u00e1y kh\u00f4ng th\u1ec3 tr\u1ef1c ti\u1ebfp \u0111\u1ebfn \u0111\u01b0\u1ee3c"
            + " sao l\u01b0u h\u00e0ng \u0111\u1ea7u , ch\u1ec9 \u0111\u1ebfn 45 l\u1edbp ,"
            + " v\u00e0 sau \u0111\u00f3 \u0111\u00e3 leo l\u00ean n\u0103m chuy\u1ebfn bay"
            + " c\u1ee7a c\u1ea7u thang .",
          "Andrew", "\u2026\u2026",
          "Isabella", "\u2026\u2026",
        },
        { },
        { "Charlie", "Ah\uff01L\u00e0 g\u00ec\uff01\uff01",
          "Isabella", "\u00d4i \u0110\u00e2\u0301t \u01a1i !  ",
          "Andrew", "\u0110\u1eebng lo l\u1eafng , t\u00f4i \u0111i !"
        },
        { "Charlie", "\u0110au ... ... T\u00f4i ch\u1ec9 mu\u1ed1n gi\u00fap b\u1ea1n"
            + " t\u1ea5n c\u00f4ng n\u00f3 , v\u00e1 \u0111\u1ec3 m\u00f3ng vu\u1ed1t"
            + " c\u1ee7a n\u00f3 c\u00e0o v\u1eaby tay v\u1edbi t\u00f4i ... ...",
          "Andrew", "Wow , c\u00e1c v\u1ebft th\u01b0\u01a1ng b\u1eaft \u0111\u1ea7u "
            + "ra m\u00e0u \u0111en , s\u1ebd kh\u00f4ng b\u1ecb l\u00e2y nhi\u1ec5m v\u1edbi"
            + " n\u00f3 !",
          "Isabella", "T\u00f4i c\u0169ng \u0111\u00e3 s\u1eed d\u1ee5ng huy\u1ebft "
            + "thanh c\u00f2n l\u1ea1i , \u0111\u1ec3 cho anh ta ti\u00eam n\u00f3 !",
          "Andrew", "Kh\u00f4ng, huy\u1ebft thanh n\u00e0y c\u00f3 th\u1ec3 ch\u1ec9 \u0111i\u1ec1u"
            + " tr\u1ecb c\u00e1c b\u1ec7nh nhi\u1ec5m tr\u00f9ng th\u01b0\u1eddng do zombie g\u00e2y ra . ",
          "Andrew", "Andrew Go\u0323i John ! Andrew Go\u0323i John ! Nghe ro\u0303 tra\u0309 l\u01a1\u0300i ",
          "John", "Nh\u1eefng \u0111i\u1ec1u g\u00ec ?",
          "Andrew", "Ch\u00fang t\u00f4i ch\u1ec9 g\u1eb7p m\u1ed9t ng\u01b0\u1eddi s\u1ed1ng "
            + "s\u00f3t , \u00f4ng l\u00e0 m\u1ed9t con qu\u00e1i v\u1eadt b\u1ecb \u0111\u1ed9t "
            + "bi\u1ebfn tr\u1ea7y x\u01b0\u1edbc , v\u00e0 t\u1ed5ng d\u1ef1 to\u00e1n c\u1ee7a c\u00e1c "
            + "anti- virus huy\u1ebft thanh v\u00f4 d\u1ee5ng , b\u1ea1n c\u00f3 m\u1ed9t c\u00e1ch ?",
          "John", "T\u00f4i ch\u1ec9 bi\u1ebft c\u00e1c th\u00e0nh ph\u1ed1 , m\u1ed9t ph\u00f2ng "
            + "th\u00ed nghi\u1ec7m \u0111\u00e3 \u0111\u01b0\u1ee3c t\u0103ng c\u01b0\u1eddng "
            + "ch\u1ed1ng vi-r\u00fat trong huy\u1ebft thanh , qua c\u00e1c \u0111\u01b0\u1eddng "
            + "ph\u1ed1 v\u00e0 c\u00e1c tr\u1ea1m t\u00e0u \u0111i\u1ec7n ng\u1ea7m , s\u1ebd "
            + "\u0111\u1ebfn ph\u00f2ng th\u00ed nghi\u1ec7m." },
        { "Andrew", "John cho bi\u1ebft \u0111\u00e2y s\u1ebd l\u00e0 huy\u1ebft thanh t\u0103ng "
              + "c\u01b0\u1eddng n\u00f3 ! T\u00f4i ph\u1ea3i nhanh cho\u0301ng tr\u1edf "
              + "l\u1ea1i \u0111\u1ec3 c\u1ee9u Charlie ... ...", },
        { "Andrew", "\u0110\u1ec3 , Charlie , h\u00e3y th\u1eed n\u00e0y ! .",
          "Charlie", "Ah ~ ~ ~~\uff01Ah ~ ~ ~~~~~~\uff01Ah ~ ~ ~~~~~~~~\uff01\uff01\uff01",
          "Andrew", "Charlie , Charlie ! \uff01John , Charlie , l\u00e0m th\u1ebf n\u00e0o"
              + " \u00f4ng c\u00f3\uff1f",
          "John", "Ah ha ha ha ha nghi\u00ean c\u1ee9u c\u1ee7a t\u00f4i ! th\u00e0nh c\u00f4ng ? "},
        { "Andrew", "\u0110\u00f3 l\u00e0 b\u1ea1n ! ",
          "John", "Qu\u00e1 mu\u1ed9n !C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 gi\u00fap "
              + "t\u00f4i l\u00e0m t\u1ea5t c\u1ea3 m\u1ecdi th\u1ee9 ! Andrew,nh\u01b0 "
              + "T\u1ea1,\u0111\u1ea7u ti\u00ean ba\u0323n se\u0303 ch\u00f4\u0301ng la\u0323i , "
              + "B\u1ea1n n\u00ean c\u1ea3m th\u1ea5y r\u1ea5t vinh d\u1ef1 !",
          "John", "\u0110\u00e3 \u0111\u01b0\u1ee3c n\u00f3i , qu\u00e1 nhi\u1ec1u !"
              + "B\u00e2y gi\u1edd , Charlie , c\u1eadu b\u00e9 c\u1ee7a t\u00f4i , "
              + "th\u1eddi gian cu\u0309a c\u00e2\u0323u \u0111\u00e3 \u0111\u1ebfn ,"
              + "Gi\u1ebft ch\u00fang , h\u00e3y \u0111\u1ec3 t\u00f4i xem ca\u0301ch la\u0300m "
              + "hoa\u0300n ha\u0309o cu\u0309a b\u1ea1n\uff01" },
        { "Andrew", "... ... G\u1ecdi ... g\u1ecdi ... g\u1ecdi ... g\u1ecdi ... ! ",
          "John", "Th\u1eadt v\u1eady , b\u1ea1n gi\u00e0nh chi\u1ebfn th\u1eafng , nh\u01b0ng "
              + "kh\u00f4ng c\u00f3 g\u00ec ! \u201cCharlie\u201d\uff0c"
              + "Hai\u201cCharlie\u201d\u3001Nh\u00f3m\u201cCharlie\u201d"
              + "B\u1ea1n c\u00f3 th\u1ec3 \u0111\u1ed1i ph\u00f3 v\u1edbi n\u00f3 ?",
          "John", "T\u00f4i se\u0303 co\u0301\u201cvi ru\u0301t ba\u0323o chu\u0301a bi\u00ea\u0301n \u0111\u00f4\u0309i\u201d"
              + "Tri\u1ec3n khai v\u1edbi th\u1ebf gi\u1edbi , \u0110i\u1ec1u \u0111\u00f3 v\u1edbi "
              + "t\u00f4i khi n\u00e0o th\u1ebf gi\u1edbi s\u1ebd l\u00e0 m\u1ed9t k\u1ebft lu\u1eadn "
              + "\u0111\u00e3 b\u1ecb b\u1ecf qua\uff0cHa ha ha ha ha ha ha\uff01",
          "Andrew", "T\u00f4i s\u1ebd kh\u00f4ng \u0111\u1ec3 b\u1ea1n c\u00f3 \u0111\u01b0\u1ee3c n\u00f3 va\u0300"
              + " bo\u0309 \u0111i!",
          "John", "Oh , yeah ? " },
        { "Andrew", "John , t\u00f4i \u0111\u00e3 \u0111\u1ebfn c\u1eeda tr\u01b0\u1edbc ,"
              + " \u1edf \u0111\u00e2y l\u00e0 r\u1ea5t nguy hi\u1ec3m , t\u00f4i hy v\u1ecdng con g\u00e1i c\u1ee7a b\u1ea1n v\u1eabn c\u00f2n s\u1ed1ng.",
          "John", "Trong ng\u1eafn \u0111i xem ngh\u1ec7 thu\u1eadt .", },
    };

    /**
     * Row of dialogues to show and the case update runs. It starts at -1, which matches no row and
     * falls to update's default case, so an unstarted object only keeps active false.
     */
    private byte sceneIndex = -1;

    /**
     * Reported by isActive and checked by render. It is set by beginDialogue and beginPause and
     * cleared only by the scene scripts in update.
     */
    private boolean active = false;

    /**
     * Stays true until the last wrapped line of the last pair has been paged past. Scripts use it
     * to wait for the player to finish reading. Only the paging code in update clears it, so after
     * beginPause it stays true.
     */
    private boolean waiting = false;

    /**
     * Which speaker and line pair is shown: pair p uses dialogues entries 2p and 2p+1.
     */
    private byte pairIndex = 0;

    /**
     * Current spoken line wrapped to textWidth. It is null between dialogues, so render must only
     * read it while scrolling is true.
     */
    private String[] wrappedLines;

    /**
     * Index in wrappedLines of the first line drawn. It grows by visibleLines on each advance.
     */
    private byte scrollOffset;

    private String speakerName;

    /**
     * Number of speaker and line pairs in the current row (row length divided by 2), set by
     * beginDialogue.
     */
    private byte pairCount;

    /**
     * Lines drawn per page. With 1, each press shows the next wrapped line. The press after the
     * last line moves to the next pair.
     */
    private byte visibleLines = 1;

    /**
     * Measured once from smallFont when the object is built, along with the next field, and passed
     * to wrapText. GameScreen.smallFont must already be set before the constructor runs, or these
     * initializers throw.
     */
    private short fullWidthCharWidth = (short) GameScreen.smallFont.charWidth('\u5168');

    private short digitCharWidth = (short) GameScreen.smallFont.charWidth('8');

    /**
     * The box top is screenHeight - 10 - boxHeight in both render and the tap test in update.
     * Changing it moves both together. For example, a 320-pixel screen gives a top of 235.
     */
    private short boxHeight = 75;

    private short boxWidth = (short) GameScreen.screenWidth;

    /**
     * Text starts at x = 5, so subtracting 10 leaves a 5-pixel margin on each side. A
     * 240-pixel-wide screen gives 230 pixels of text.
     */
    private short textWidth = (short) (GameScreen.screenWidth - 10);

    /**
     * Loaded by event 170 for scene 19, updated during scene 19's first phase and set back to null
     * when that phase ends. render skips it while null.
     */
    private SpriteSheet bossEffect = null;

    /**
     * Step within the current scene's script. setScene resets it to 0 and each script case moves
     * it forward.
     */
    private byte phase = 0;

    /**
     * Frame countdown shared by all scripts. A phase acts once timer is below 0. Setting it to N
     * therefore makes the action happen on the (N+2)th later update: for 28, 29 updates count it
     * down to -1 and the 30th acts. It is a byte, so values above 127 would wrap.
     */
    private byte timer = 0;

    /**
     * True while the text box is shown and consuming input. beginPause leaves it false, so pause
     * scenes draw no box.
     */
    private boolean scrolling = false;

    /**
     * Keeps the game reference. No scene starts here; sceneIndex stays at -1 until handleEvent.
     */
    public StoryScene(GameScreen game) {
        this.game = game;
    }

    /**
     * Maps an event id and a target (0 or 2 here) to a scene. Any pair not listed leaves the
     * current state unchanged. setScene must run before beginDialogue, because beginDialogue reads
     * sceneIndex to count pairs and load the first line.
     */
    public final void handleEvent(int event, byte target) {
        switch (event) {
        case 0:
            if (target == 0) {
                setScene(0);
                beginDialogue();
            }
            break;
        case 2:
            if (target == 0) {
                setScene(2);
                beginPause();
                // Scene 2 has no text, so it uses beginPause. It switches the player to kind 6,
                // sets a 14 global cooldown and starts cooldown 2 before choosing the opening
                // attack.
                game.player.kind = 6;
                MainPlayer mainPlayer;
                (mainPlayer = game.player).globalCooldown = 14;
                game.player.startCooldown(2);
                MainPlayer mainPlayer1;
                // The weapon picks the opening attack. Each listed weapon sets timer to 28; any other
                // weapon leaves timer at its previous value.
                switch ((mainPlayer1 = game.player).stats.getWeapon()) {
                case 0:
                    game.player.startCharge(42);
                    timer = 28;
                    break;
                case 1:
                    game.player.castNova();
                    timer = 28;
                    break;
                case 2:
                    game.player.fireVolley(42);
                    timer = 28;
                    break;
                }
                // The first element of the enemy list is taken as the boss and cast to Unit. Scene
                // 2's script in update reads the same element each frame.
                Unit boss;
                (boss = (Unit) game.world.getEnemies().elementAt(0)).activate();
            }
            break;
        case 3:
            if (target == 0) {
                setScene(4);
                beginDialogue();
            }
            break;
        case 22:
            if (target == 2) {
                setScene(22);
                beginDialogue();
            }
            break;
        case 23:
            if (target == 0) {
                setScene(5);
                beginDialogue();
            }
            break;
        case 43:
            if (target == 0) {
                setScene(6);
                beginDialogue();
            } else if (target == 2) {
                setScene(7);
                beginDialogue();
            }
            break;
        case 44:
            if (target == 0) {
                setScene(8);
                beginDialogue();
            }
            break;
        case 68:
            if (target == 0) {
                setScene(9);
                beginDialogue();
            } else if (target == 2) {
                setScene(10);
                beginDialogue();
            }
            break;
        case 69:
            if (target == 0) {
                setScene(11);
                beginDialogue();
            }
            break;
        case 98:
            if (target == 0) {
                setScene(12);
                beginDialogue();
            }else if (target == 2) {
                setScene(13);
                beginDialogue();
            }
            break;
        case 99:
            if (target == 0) {
                setScene(14);
                beginDialogue();
            }else if (target == 2) {
                setScene(15);
                beginPause();
            }
            break;
        case 129:
            if (target == 0) {
                setScene(16);
                beginDialogue();
            }
            break;
        case 130:
            if (target == 0) {
                setScene(17);
                beginDialogue();
            }
            break;
        case 169:
            if (target == 0) {
                setScene(18);
                beginDialogue();
            }
            break;
        case 170:
            if (target == 0) {
                setScene(19);
                beginDialogue();
                // Loads the effect, advances it once so it has a frame ready for render, and sets
                // a 90-update countdown for scene 19's first phase. Scene 19 is only entered here,
                // so its script can call bossEffect without a null check.
                bossEffect = SpriteSheet.load(null, "BOSS bianshen.pak", true, 1);
                bossEffect.update(0, 1);
                timer = 90;
            }
            break;
        case 171:
            if (target == 2) {
                setScene(21);
                beginDialogue();
            }
        }
    }

    /**
     * Reads the pair at pairIndex: the speaker at index 2p and the line at 2p+1. For pairIndex 2,
     * these are entries 4 and 5. It then wraps the line using textWidth and the two measured
     * character widths. It assumes the row has at least pairIndex + 1 pairs, so an empty row
     * cannot go through beginDialogue.
     */
    private void loadLine() {
        speakerName = dialogues[sceneIndex][pairIndex << 1];

        wrappedLines = DrawUtil.wrapText(
            dialogues[sceneIndex][(pairIndex << 1) + 1],
            textWidth,
            fullWidthCharWidth,
            digitCharWidth
        );
    }

    /**
     * Called once per frame. Text box paging runs first, so a script that checks waiting sees the
     * result of this frame's input. Then the current scene's phase script runs.
     */
    public final void update() {
        // Advance the dialogue on key press or a tap inside the text box.
        if (scrolling) {
            // Accepts key code 1024 or 16, or a cursor position inside the same rectangle render
            // uses for the box.
            if (GameScreen.isKeyPressed(1024) || GameScreen.isKeyPressed(16)
                || Bounds.contains(0, GameScreen.screenHeight - 10 - boxHeight, boxWidth, boxHeight,
                GameScreen.getCursorXOrNone(), GameScreen.getCursorYOrNone())) {
                // Example: with 3 wrapped lines, presses move the offset to 1 and then 2. The
                // third press makes it 3, which is past index 2, so it moves to the next pair or
                // ends the dialogue.
                scrollOffset += visibleLines;
                if (scrollOffset > wrappedLines.length - 1) {
                    scrollOffset = 0;
                    // Loads the next pair until the last one (pairCount - 1) has been read. After
                    // that it clears all text state, and clearing waiting lets the scene script
                    // continue.
                    if (pairIndex < pairCount - 1) {
                        pairIndex++;
                        loadLine();
                    } else {
                        pairIndex = 0;
                        scrolling = waiting = false;
                        scrollOffset = 0;
                        wrappedLines = null;
                        speakerName = null;
                        pairCount = 0;
                    }
                }
            }
        }
        // Scene scripts. Scenes without their own case end through the default case as soon as
        // their dialogue finishes.
        switch (sceneIndex) {
        case 2: {
            // Same boss as in handleEvent: the first enemy in the world.
            Unit boss = (Unit) game.world.getEnemies().elementAt(0);
            switch (phase) {
            case 0: {
                // Counts down from the timer set in handleEvent, which is 28 after any listed
                // weapon. Every frame it also reapplies boss state 0, activates and refreshes the
                // boss, and calls player.onLayout. When it ends, the player goes back to kind 0
                // and waits 2 more frames.
                if (timer < 0) {
                    phase++;
                    game.player.kind = 0;
                    timer = 2;
                } else {
                    timer--;
                }
                game.player.onLayout();
                boss.state = 0;
                boss.activate();
                boss.refresh();
            }
            break;
            // Short wait that keeps calling player.onLayout. It ends with a pulse (14, 10) and a
            // 36-frame countdown.
            case 1: {
                if (timer < 0) {
                    phase++;
                    timer = 36;
                    GameScreen.startPulse(14, 10);
                } else {
                    timer--;
                    game.player.onLayout();
                }
            }
            break;
            // Holds boss state 5 and pulses whenever the decremented timer is a multiple of 3.
            // From 36, this fires at 33, 30, …, 0, which is 12 pulses, since -1 % 3 is -1 in Java.
            // At the end it activates the boss and sets 14 frames.
            case 2: {
                if (timer < 0) {
                    phase++;
                    timer = 14;
                    boss.activate();
                } else {
                    boss.state = 5;
                    timer--;
                    boss.refresh();
                    if (timer % 3 == 0) {
                        GameScreen.startPulse(3, 10);
                    }
                    game.player.onLayout();
                }
            }
            break;
            // Boss state 1 with the same multiple-of-3 pulse. From 14, it fires at 12, 9, 6, 3 and
            // 0, which is 5 pulses.
            case 3: {
                if (timer < 0) {
                    phase++;
                    timer = 14;
                } else {
                    boss.state = 1;
                    boss.refresh();
                    timer--;
                    if (timer % 3 == 0) {
                        GameScreen.startPulse(3, 10);
                    }
                }
            }
            break;
            // Boss state 2 for 14 frames with no pulse.
            case 4: {
                if (timer < 0) {
                    phase++;
                    timer = 14;
                } else {
                    boss.state = 2;
                    boss.refresh();
                    timer--;
                }
            }
            break;
            // Final wait, then it chains into scene 3's dialogue and unlocks the world. Scene 3's
            // case then ends the scene once that dialogue is read.
            case 5: {
                if (timer < 0) {
                    setScene(3);
                    beginDialogue();
                    game.world.locked = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Scene 1 is reached only through scene 0's script. After its dialogue, it passes the
        // first enemy (cast to MenuBase) to the world scene's show. About 30 updates later, it
        // passes the player back and ends.
        case 1: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    phase++;
                    timer = 28;
                    game.world.scene.show(
                        (MenuBase) game.world.getEnemies().elementAt(0));
                }
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                    game.world.scene.show(game.player);
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Waits for scene 0's dialogue, pulses (14, 10), waits 14 frames, then starts scene 1's
        // dialogue. setScene resets phase, so scene 1 starts from its own phase 0.
        case 0: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    phase++;
                    GameScreen.startPulse(14, 10);
                    timer = 14;
                }
            }
            break;
            case 1: {
                if (timer < 0) {
                    setScene(1);
                    beginDialogue();
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Scene 3 follows scene 2's boss sequence and ends as soon as its dialogue is read.
        case 3: {
            if (!waiting) {
                active = false;
            }
        }
        break;
        // After the dialogue, it shows a two-line message whose first line is empty and sets
        // ownedWeapons to 3. Phase moves on in the same step, so both happen only once, then the
        // scene ends after the 28 countdown.
        case 7: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    game.showMessage(new String[] {
                        "",
                        "Nh\u1eadn \u0111\u01b0\u1ee3c s\u00fang ti\u1ec3u li\u00ean v\u00e0 s\u00fang "
                            + "s\u0103n , s\u00fang ng\u1eafn" }, 0xffffff, (byte) 0);
                    game.player.stats.ownedWeapons = 3;
                    phase++;
                    timer = 28;
                };
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Same pattern as scene 7: one message after the dialogue, then it ends after a 28
        // countdown.
        case 10: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    game.showMessage(new String[] { "Nh\u00e2\u0323n\"Serum ch\u1ed1ng virus\"" }, 0xffffff, (byte) 0);
                    phase++;
                    timer = 28;
                };
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Scene 15 starts with beginPause, which leaves waiting true and never clears it. This
        // phase therefore does not check waiting and shows its message on the first update.
        case 15: {
            switch (phase) {
            case 0: {
                game.showMessage(new String[] {
                    "",
                    "T\u1ea5t c\u1ea3 th\u00f4ng qua c\u00e1c thang m\u00e1y l\u00ean , \u0111\u1ebfn m\u00e1i nh\u00e0 ." }, 0xffffff, (byte) 0);
                phase++;
                timer = 28;
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Message after the dialogue, then a timer of 1, so the scene ends on the third update
        // after that.
        case 18: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    game.showMessage(new String[] { "Nh\u1eadn\"T\u0103ng c\u01b0\u1eddng huy\u1ebft thanh\"" }, 0xffffff, (byte) 0);
                    phase++;
                    timer = 1;
                };
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Phase 0 does not check waiting, so the effect and pulses play while the dialogue is
        // still on screen. From 90, a pulse fires at each multiple of 4 from 88 down to 0, which
        // is 23 pulses.
        case 19: {
            switch (phase) {
            case 0: {
                if (timer < 0) {
                    bossEffect = null;
                    phase++;
                    timer = 28;
                    // Once the effect ends, it drops the sprite sheet so render stops drawing it,
                    // removes slot 171, and hides and refreshes slot 0.
                    game.world.removeSlot(171);
                    game.world.getSlot(0).visible = false;
                    game.world.getSlot(0).refresh();
                } else {
                    timer--;
                    bossEffect.update(0, 1);
                    if (timer % 4 == 0) {
                        GameScreen.startPulse(4, 10);
                    }
                }
            }
            break;
            // Slot 0 ticks every frame. The 28 countdown only starts once the dialogue has been
            // read. Then the world is reset, the game switches to scene 9 and this object goes
            // inactive.
            case 1: {
                game.world.getSlot(0).tick();
                if (!waiting) {
                    if (timer < 0) {
                        game.world.reset();
                        Scene.switchTo((byte) 9);
                        active = false;
                    } else {
                        timer--;
                    }
                }
            }
            break;
            }
            break;
        }
        // Message after the dialogue, then it ends after a 28 countdown.
        case 21: {
            switch (phase) {
            case 0: {
                if (!waiting) {
                    game.showMessage(new String[] { "DTH~~~~~DTH~~~~~~~" }, 0xffffff, (byte) 0);
                    phase++;
                    timer = 28;
                };
            }
            break;
            case 1: {
                if (timer < 0) {
                    active = false;
                } else {
                    timer--;
                }
            }
            break;
            }
            break;
        }
        // Covers the scenes started by handleEvent that have no case of their own, and the initial
        // -1.
        default:
        {
            if (!waiting) {
                active = false;
            }
        }
        break;
        }
    }

    /**
     * Resets phase so the new scene's script starts from its first step. Text state is left alone,
     * so the caller follows with beginDialogue or beginPause.
     */
    private void setScene(int id) {
        phase = 0;
        sceneIndex = (byte) id;
    }

    /**
     * Sets active, waiting and scrolling together, then loads pair 0. pairIndex is already 0 here
     * because the end of each dialogue resets it. An odd-length row drops its last entry through
     * the integer division. An empty row would make loadLine index past the end.
     */
    private void beginDialogue() {
        waiting = scrolling = active = true;
        pairCount = (byte) (dialogues[sceneIndex].length / 2);
        loadLine();
        scrollOffset = 0;
    }

    // Starts a scripted scene without a text box.
    private void beginPause() {
        // waiting is true and scrolling false, so the paging code in update never runs and never
        // clears waiting. The scene ends only when its script sets active to false.
        waiting = active = true;
        scrolling = false;
    }

    /**
     * The host uses this to know whether to keep calling update and render.
     */
    public final boolean isActive() {
        return active;
    }

    /**
     * Draws nothing while inactive. The boss effect is drawn before the text box, so the box stays
     * on top of it.
     */
    public final void render(Graphics graphics) {
        if (active) {
            if (sceneIndex == 19) {
                if (bossEffect != null) {
                    bossEffect.draw(graphics, 0, 175, 245);
                }
            }
            if (scrolling) {
                graphics.setFont(GameScreen.smallFont);
                int lineHeight = GameScreen.smallFont.getHeight();
                // Same rectangle as the tap test in update. The speaker name sits 3 pixels below
                // the box top, with a separator character appended.
                DrawUtil.drawPanel(graphics, 0, GameScreen.screenHeight - 10 - boxHeight, boxWidth, boxHeight,
                    0x2c635e, 2, 0x3e3332);
                DrawUtil.drawText(graphics, speakerName + "\uff1a", 5,
                    GameScreen.screenHeight - 10 - boxHeight + 3, 0x14, 0xffffff);
                // Draws up to visibleLines lines from scrollOffset. Line n sits lineHeight × (n +
                // 1) below the name. The index check skips rows past the end when the last page is
                // short.
                for (int n = 0; n < visibleLines; n++) {
                    int idx;
                    if ((idx = scrollOffset + n) < wrappedLines.length) {
                        DrawUtil.drawText(graphics, wrappedLines[idx], 5,
                            GameScreen.screenHeight - 10 - boxHeight + 3 + lineHeight * (n + 1),
                            0x14,
                            0xffffff
                        );
                    }
                }
            }
        }
    }

    /**
     * Returns 1 for scenes 1 and 19, 2 for scene 3, 3 for scene 21 and 0 otherwise. It reads the
     * current sceneIndex, so the value changes when a script chains into the next scene.
     */
    public final byte getCharacterId() {
        byte id = 0;
        switch (sceneIndex) {
        case 1:
            id = 1;
            break;
        case 3:
            id = 2;
            break;
        case 19:
            id = 1;
            break;
        case 21:
            id = 3;
            break;
        }
        return id;
    }
}
