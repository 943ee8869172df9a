/*
 * Builds a fixed lookup table from one set of strings to another and returns it. A single static
 * method allocates a new HashMap, inserts a hard-coded list of key and value pairs, and returns
 * the map. There are no fields, so calls share no state and need no particular order. Every call
 * rebuilds the whole table from scratch, and the caller owns the result, so changing it does not
 * affect later calls. The class has package access, so only code in the same package can reach the
 * method.
 */
package com.u.securekeys;

import java.util.HashMap;

/**
 * Final and package-private, with no constructor written, so the compiler supplies a default one.
 * The class holds no state and exists only to carry the static retrieve method.
 */
final class ProcessedMap {

    /**
     * Returns a raw HashMap, so keys and values are typed as Object and callers must cast what get
     * returns, typically to String. The method takes no input and reads nothing outside itself, so
     * every call yields a map with the same contents. A lookup with a key that is not listed
     * returns null rather than throwing.
     */
    public static HashMap retrieve() {
        // Uses the default capacity of 16 and load factor of 0.75, so the table resizes as entries
        // go in. It grows to 32 buckets when the 13th entry arrives, to 64 at the 25th, to 128 at
        // the 49th and to 256 at the 97th. With 135 distinct keys it stays at 256, because that
        // size only grows past 192 entries.
        HashMap hashMap = new HashMap();

        // Each key in this list is a 64-character lowercase hexadecimal string, and each value
        // uses only letters, digits, '+', '/' and '='. Both are stored exactly as written. A
        // caller must pass the key in this same form, because String equality is case-sensitive:
        // an upper-case, padded or trimmed variant misses and gets null.
        hashMap.put("8952f8463a64ff0fbede9ee47138a14c1a68ef1c4550c4b37eda8cf5c0aa68e0", "IZQ2EmgpANFZPjVzG/lzOXTDp8oR1XCUAowfKOQS1uQAHpwHLyLVXFbgajzhu2KD");
        // No put in this method passes null as a key or a value. In the map as returned, a get
        // that yields null therefore means the key is absent, never that it is mapped to null.
        hashMap.put("b41f330173525dbb89db211fa563c5747c2792fc206a588ecb4d24cfe1ac58cc", "IZQ1BvkaSTCLQvFbI/rbMFqj1xk+diX/N3xRkcCSh9NEzomQN3MyiBJ/CxQbmSpn");
        hashMap.put("ddd55b16077f5c05319cb956edba80666c5b3a61be864753cceac35134cca4ef", "IZQ2CpzqCVTESnZiF/pzNP4ScUTD7VpbvoJ+U8152mIYkJJEQ/rVM3jsdzwZ/D9M");
        // Values vary in length. This one is 24 characters ending in "==", like most of the
        // following run, while the three above are 64 characters each. Nothing in the method
        // relies on a common length; each put stores the string it is given.
        hashMap.put("be8dcefb61dddd9fbf05daa64cf5bcd61a880dee08766957dbd63fb1fd715620", "etOITVpa8X6bUqudJzis4B==");
        hashMap.put("5d08324acb961fcfc1bd7649a0fa051caa1d9bc9992309060e27dab839c985ad", "iGta82ZJOnuQyAOzORYlqN==");
        hashMap.put("3f759f4b100ad907db75e5d6d29fc0f6f93e3138d3a28e84d5216ac8d596dec2", "4B4bZR+KVbewb7I94ifMqP==");
        hashMap.put("afd0f5537bb82fff3531e3acc40bd79fa4ae4ea76daada3178e7fceb31515d18", "upr2U5cZvEMdV2QIwqIJ3v==");
        hashMap.put("5099e940a94a837a40d32fcbd4c4f3358fe1b5a67624c653eb59db9eebd7577a", "IWHWvmts1J8gntNxGwPVPz==");
        hashMap.put("7cbbe600b39701ca908a303634cdf49d7c498c2cbb2c69188485512e5a946c06", "NuA44dQRIMc3iw2YJEwi7K==");
        // The keys are string literals, so the JVM reuses the same String objects on every call,
        // and String caches its own hash code after the first use. Rebuilding the table on later
        // calls therefore mostly costs bucket placement, not rehashing the 64 characters of each
        // key.
        hashMap.put("25f1d71da3883937d3e9af372447178ce09b3a10195c5962ff7398663300b3d0", "ecjoe/2TVeLvSl8T/sXwmE==");
        hashMap.put("5fabc240e75822859e5ba2bac1fa7a077755dec3d2c9bc91a4feca6d19c928b5", "SoTvOsrcK56hmjsOTrb98x==");
        hashMap.put("d3d6fb9de521dcb5af81c1431e20e6ebcf14456315ab7e972db4456ac0ad36db", "X9HchXubfNyEQJw8QH4QXZ==");
        hashMap.put("d43d87a76460f06cf45a5d6e66e369ea426bd107de759d8c092ca68eeb1b8002", "HLMe/0cG8jKnoeRIFUJZIf==");
        hashMap.put("11eb80966c80df3594be093901d45996c25c6d3b967ffef7ca33ca470bc79472", "Wes9KNQDP8pRamMhh13UrM==");
        hashMap.put("2278955c4f0023ded16342c21b9301ff13734d51d13ac240dd8e4e080ce5a7c3", "m7SZE+EyxkveXYxNhua3zV==");
        hashMap.put("34f43ce88f20358ec319c02bfb6136fc7cf4474d80bb84d2f84fa1b9487b96a5", "8EtVZfW8DDTsqfpeEpNsCV==");
        hashMap.put("62b52e0839b2355229db2d4022f3ca69bd6c862ceaea602e7f1eaf7d5a354303", "0gZqMZu2EuWZwal8c5m4At==");
        hashMap.put("12a1eddb7ffd50f141beac130806e78a7026a74eeb61cac3913955c3ac521c5f", "lpW7LuKu4T3qgpKHGG2RXQ==");
        hashMap.put("534f7ad9f5ffe54d8b615abf1b7796255852fbb534e55a3aaf5dd329d71cb7e9", "tLZeKrCxNG7GODGRebXLBG==");
        // A 44-character value sits among the 24-character ones. The map puts no constraint on
        // value length or on how a value ends, so short and long entries coexist without any
        // special handling.
        hashMap.put("6e8d74e0d32f7137c502574dc8e11e3d4831c92de1b44de15f81b4b6e5fee5f6", "ff/8+c47/GgQWwcZZFZEQk6YfRHiCnH91SHTGGaMzlS=");
        hashMap.put("232af71a31fd2c226783d3ee15fccac377e2c18dd0f01bd0639e060b92e4cb23", "TAOpzbEsunVN9t5a/Uj8Ii==");
        hashMap.put("46c56b6e71b98aa82ff1f7a7fad6dfeafbb14a4482f3c062083f4405d102e48a", "0TLoSDI02Qf9x/yFTdHAsCF1SOpeOdcWSMPL3QDypTI=");
        hashMap.put("a19c2d787a5aab6ff464c1c0e294ebbcc75c09ae5afe6f21f223f74903020518", "c7sy2EszcItCIgKX11eVAo==");
        hashMap.put("709c78d5b25dbfb2ed8e70361a098a00deb626e37d43f4241446cf09827d85ab", "oY9v7yxvZV4A5lHJ1rIssF==");
        hashMap.put("62443cddfd877c3cc54c7c6c1fb895f5aab11fb8b57d00e089a8238146dae20d", "bp+iwFFj4J++rtOqAH4Ooj==");
        hashMap.put("d97c72e9556d65a60958a195b85eb7a741dc662ec23f51a405243f2c0aa9d02b", "784fEypuxgKNMUMbxWBzAPn7BmSV0pCbfI141/tk2mT=");
        hashMap.put("ada4bf4170d3e1ddc5050162e1f68517ee4a35eef73c47f4007b16523b3e0d9f", "pgkGwsSFNsg7r1iswDS3sl==");
        hashMap.put("f8a2d7b19b8a4fe1eff9d3d7e38d9c3f0c409bcbbcdc7135952a41f0316abf72", "qTKxGJ+VMAD+rFEGY1kyvM==");
        hashMap.put("d9bece0450f1c9ed0803f426039bc413f84ffaa5a3ac104afc7f9a1523eb1aa8", "wkvXFlY5oGcgUHuTSn4Nph==");
        // Apart from a key that is put twice, each entry stands alone. Adding, removing or
        // reordering a line here changes only that key's lookup and leaves every other key
        // untouched.
        hashMap.put("3b6c5da50314f376e1439c3fbd48d72f77433d4cfbffc61a3f8fc66df75de7d5", "4K27GmK0YwjKIir1a0jF5r==");
        hashMap.put("3844c17af817f4dfad66f85eda150721dea8194d6e60c8e9d5618dccfe1c11c4", "pJUlV3hNGyap0yfvgZA3iY==");
        hashMap.put("7bb980f7dc2ccd3e5b4a7bb9c00c70da748ddd09853b000a84896763624eb351", "BB4zzExvhoBXJspomsqggg==");
        hashMap.put("d1527f425a52cf13a28aacd175a88560a80dee042f96dcc183539898a443845d", "biujuvVHx7niao3yyC4Y4w==");
        hashMap.put("a0a8dd939cf4c74fc1777043f79c111672a81904fe375c5c56e69ed9d75470b3", "CDhwBq+HJNblXU56m5lyN1xVLpXg6ffvlyxIF7FazmP=");
        hashMap.put("2d32db8ded5dfba1a190fec1c98bd7c0e492661c3180c7233f34d8d5911990cc", "/0aQLyxVdizBXkq6VGGRrt==");
        hashMap.put("f6252fdad6a338d90ede7cc54425d3d55ac9c843ddee12988d80d082c6a1d907", "c0CumPvtH/9T4zycKP/1IX==");
        hashMap.put("bd7713580f6dcf99281f79c1cc4ee935ea2a902cc70458e88a8b3b99b0cf78fb", "ZgF10Hvli2/vKKt8oIAonX==");
        // The longest values start here, several hundred characters each. They are still ordinary
        // string constants, and HashMap treats them like any other value: the length of a value
        // has no effect on where its entry is placed, because only the key's hash decides that.
        hashMap.put("e0b4bca8893719023dc4488288031e5f1ffb383ffa0a369693ec400d07ac271e", "kcrJmhwSj5sjs/L4V1oKzO6Hcn/wRSHL2bKzgOvI5hz4IJXCN0KnVpITQrwZnFuGmMJdJprpN3cyjCCaImfaes7rhJAfYV6E7boTAK5P4PSbz3wg2xHAdmxRZIc/CJ9wa9dCe0aAqssHlK6DlBLOuugQYihWpegAhrwlsv9HEdJ0JbEN7uNfXqn/NJht8goIFr8+107Onj0UA1/77qttaZ4weZEmZrCZRsqC1we8jaI3LTNeV85F6koi2Kvm8bwv0gBGjMErpsrg05RNQNJT6V0YQyrHl1q3hMN4cmoO387e2OP9jrC77iDGKM/KAwmKcr8Lyg/2QgQdu3+lzg39dZIroHJFaUvvaX+qBOpmJe0/kLFp3J/bBlDDBBOUuoUhIMzv+ZMY6AmFRCGuW4WjSU==");
        hashMap.put("226af4854cd539ab804eb6ab5972c4e063981e725f3afc562d8344d7066e904b", "kcrJmhwSj5sjs/L4V1oKdM0Gii/pMBHO3kSvqZfA7qo3MJDOO4AmLeMZGnlVrCgSdHKeJhgpL8dcsNRkWwiejit1YRFiw8GlfFteSi5Kn9+JUVOFHWDkRfbIhMPptS36IT7ooELq5xAtkT5i9GfSWRgL4Vzu5ySDFGUiFWhILfhvlFTJbWZFXrcl2u+fo77f/dFNOHlGo/19MdBfvyt4bo+b/zlCRZC0AvCtAuGQyowsf5pjfkwWx3b410Wbm3wwN2i2aiip8UOg5iiT+usmsQc4Lkb480V3+0qVbQd/0MGdrj+A1q6agS6v68jGwjEd0zBXuepRbimYN6hxf6yn2X4NEmCRTsjuiJWbVO7vQrfOfPzV/0Anvqahb0UkIfOsjbc6mmuBjMNaEE25qBDElu==");
        hashMap.put("1093c573b3f4dbc3a294b24be300480f3c5f00981a3dfcd37c16db3ac3a16fb1", "kcrJmhwSj5sjs/L4V1oGlE2Vap/wIZSJ0vTrmRgI6mc6OQRFQ5RgXeDMGnkRlQuOsFNsGhkkZ8zuaRWhXcvsit0cbSQjYK2I3teIXL0U2ASga3sf3kMEzuyLRAy/LQ1in8cOy9gZvrbMbV4EbOXEqtHQ2CTfJp2j05dggagaqwrdzFRM0T8yz3RdxJ+qgQ6NhkHIUPyils+HdJ5SID6ZryrB77hSnBAGJYsD3pOojdVZgVuBJ1qavNdH4lKCKh4QbZgAtu1PZKYObQ3C+WmmnN1PVZbs93d/zpMm6jDAHwVMcL+eFg8hdbH/Zbes7vBc0ogyu9OnBTSEZHxDH2lbfS3ffId0l3UpqNmHKaq/XP5VYdAbqumdS6g8mmcBREEy");
        hashMap.put("6567435ff05ef8766af6937fdb17818116a06fb08a67f76a9b978c6133a55742", "kcrJmhwSj5sjs/L4V1oKcDS0t7em+UOc/vyvJnaQqbhB4ZTJNXY93qBW1VtS8BlhtmZJptYtsGuqguBXc+ogE447brD8QaBvFp8FH769DcoPKR/5LAAj3VD7cs9/jX37DU3/57I/O06Yv1L1Qm+S9HH+AiL57YzitFbg1DjWFMc320wX8Yz2DrZUMbg4uIXHt+2agnpdnnHR4lBA/bGnNv4XBTbEhaCdx/LsA97912Voeo80D9lREkzAi6LxlC0sRvYPp0gY7k4OyzvV8etIVYCKi5zPW0cXdyXl/5JZ6DmsWCWWol6F4kiRO5CSMy/h3fmltqJiDmBA9rGlQikzU8r+bmTnrro+PIY9s0tIE8wPQo/1Px9BfJIoc9QkEuwQobZf0QvClnJzv7NHqOGmLKoAydTNYd/g210lHpTRI91xuhQ7DGkCUSK7QpcS58pg8UceWR8nKzCNsUOKf6eX1xya8C9SmZv8zLp9qXKUpFL+7PuCs68fDTsO3qVUN8U0XZY9cIbq54t8FgNP4vbq85v68jaBK/8j7N1GYz5jodO=");
        hashMap.put("42674781f6ab5dcfa4376bb181b963d91eddb49b1bca4acaf8c868336efeb292", "kcrJmhwSj5sjs/L4V1oKnNO7rvlPS+W866YJhnzGtwVS2jn2Gssz5MXaowF39DKlkTDvmDsqiupglvFLedQvvDFPYVk37Yn4fyEpxyZWW/kAZ3rtJa4FzLJ9FwSWChHndLKMSR6N5rO/fUdVGDgiGL7e7By5wS47C4NF1RWkTGA2VVo/S3T0rwnH4GbMu0DVoa5ZHiCbs7Ndc5MiUj72PdukYnoCkB7odABaxHF8x7zPcmIqNemt7NbcziNaLaa2GT1JoPmZ3Nf14k2l3mH/wJesZN0/wguwihUXaSfAnrC805CvCJqUncm+1a4S1ZLeCMfzgwbcR+TdeC1+qcIGJ0T08E2mDEEBoiXYNIiA+aidyyNCHBj/hHuVm5WF0GZXU2h0SOtsUlc78Qf+fOx2lG==");
        hashMap.put("597ede16a2121395447715485a0ae1b832b7748268e5f6110953812a93588e3b", "kcrJmhwSj5sjs/L4V1oKcGojuqgdEGuO1PO4N1383Sk6I1vlCBV+WicRM9YP6AAyShW7VAEiL973btfJIOenUEFYJA2K+U5Xobnou9h9nxKWZKUjY0dC9/4ZpKiaVtxY0eGsp38KbWKqTGZmJv5YKnLZdtjyvLDyCPBq6wdMI4pc1Vxl7FLocbYFJCuQ0n7PgkCprtavCklpvgcSLw70Co6lHJMO5J5dC9RiuwLm10LNvI6E9FTgdVnZjpt+Ma7r8bi5T0TkeLPe0bkuTnQXWytsfhyZ4u4R9lKm2QJgZHtgVJKrZzGh7sAzbuiLPgTXd1lMtknNVLigojjK4LUWgofUrSQ1vgpipGrlgQ5XpCnF2BDCI36pRHilSIgrXcO9UaIj7MFJ2ioKiss74bOs6BEfloqYQDxjlm5iDwpD7Huau5czK3BOVlUvCNIMGKLjfWSfdZvaY3240I8UgBdZToXeCfVAm3yj1cBgyhKT8+k=");
        hashMap.put("319cd7ccdb5c60ab45b6799f2c07763a0d0b460bceb278512cb54171f91ef544", "kcrJmhwSj5sjs/L4V1oKcGojndciHFoY1KT2S5124Su9W0wpRTZ+MmdGI3MT5FOb8tIK3YG6md0CmuJoKselB4ByOl6NGChzF3Ed1E0H8RIr08/1uWlfmwNmrpW4WIAFSlbQhyKkfcTlmdXIR5j6LfRG4REiVwPApt0n6cQbTqwucyUGaOEeOYZFtfuyI0cX9u1Ij5Q/s+osvuDRJJJ7RhVCrvBVFMFSM8RxGFOsSxJY9rH2TixO7SYu2Z5figKHR2rxupsavhuNdiGEZy5otntKBxmNK1ZdLdXuuLsgA8RPeT5KRQJ5MOR65AlkgxI5Ejt9XomKFtVd8LhOz8ZH8fITE/7TetM2F1Mo+7Kkmg/UE/nUfTv2mca/hVvOWhI4bItPKIp9rUjCrJxfTuEs65lb3wG4TG85X7TBHtVdvmo5K1ozJXjxHqZjXJvNTvkhP0p1DqWq6apkJynJZ6saVhF4xVbhlQLzVMnHVF+1Vi+J5NefY7qVTzZEnXtugtnN");
        hashMap.put("9192db628c9f5346c75f686b02ec94cd1d616ad6b6957b5237641a88e64cc0fd", "kcrJmhwSj5sjs/L4V1oKcGojnlvoMGpL2JQ9J2217Ao1P3oiFKI+HajWG6UG5VSf2iTP1HM3wn2RycEeCucoR5BlJg1JSTkiB0Es2D6C0PNm09/7zStlneBqdcW5LDWTb8dSDUAdqtl8QbihRvBCq2O2LYm43TOypv7dfyAnA+coe7Q8QjIHMosBO2TtUjOKQ7WCvzQVwgNDSzKUcmzy3Ox9+QpIY4/fzJYRTwraAWNs0bQAZnpgnbYPG/2MoF7DbnUhl4LhPkQvdnX3uFWpHvwIKi0DA9JJokYIJjA6jyUGXk0LBIS7sbBsrZQ1/h/J4qVuicOkN/xJPKzZYs1RRgbAeuMORwQ8mxFydT6JJDfufjKw8jRD/r/cfsw6YiP1KTr0DpxWGOiTSR4b5cu6/oxLAkt7gJAHHiC0MmnLm7KtOy0aE22qUDxx4zkNNLWvEsnZmbUHeZjHTp2YPme9+KUqSyGuasHbWgOwLBTm7xkCz6Vj8CAIKyBS4YJ3NCZ/");
        hashMap.put("eb21f471106b82f100f0096238bfbfed06a317f850b5c308c75eaf57bcc76902", "kcrJmhwSj5sjs/L4V1oKcGojniegAMrD9RX5Y4139Wr7I0ctCOC+WjlPI9IR2GAq3hCS6VD4wy1HrqQwHzqzT4ZvLq1TTXzyM8Up8B4W7ATy69/9gJjezwRxgyR6VGVIHuuAiaYaygDjhtQSW7b2Rjq82Nzgln2CD2/d2NDujNkyGN57+5Kn1eoWDRV+FkDIo106F2yY0rpT1N47zv05e+ioaBjABdfNRlscRI25MSLXt0PMH0lqT8n2JOeGFi3FJSTaM8s7oJUgzqx7f/fs+C2zSmNZfBDldpe3nngGxaLHyerLVcSJmPOD4HDxc51KYaZzzey7Qo62iQ6IJo574BQZBrCp3R3Flffun3M/f+C54XwvD3ci6HLA3aQwJDKrolRLvh/gVxf3qPXyWoIHSXyn3Fa9btLJEHO8quvNoyGR+v7XCI2X+RxsWTnf9zUZFRybPV93MI2N1hb050VCNPnIiWXU6SF1l8AL1rJ1iDP4tfJfh+C23+5pCetKOJNS");
        hashMap.put("a0e062db2a4b24cd1b4260a54479ae68cd5f402817293bc5b1807284c125ec11", "kcrJmhwSj5sjs/L4V1oKcGojnnlzIRvG4XB9N4175Qo8K2ygZKE+BqzAI9RR4LDu4sPG6PB8xl4PtqObFirvI0NyCu0KOSlhV3Se1C6Y9NSf79/3lLjqkrClzqX3GLARMqxBilNhepNvkbYFX1f2FuAXpSAr6MkCQ8/1XtEw2YyqsR9+8gVb6UfANZe2AS+M6w9YdXtMUgdXpI+eg+PFwpnE9ngkQPEvUv75YgN3GWofdWtBbMBBLS4uK2twyYt1WeqzP93MmF/pOf+G1mTQSGig4jvoeH+xumEIbC6CJRZ/EYwMaGfkPsa7L+0sTgdZ7UcQCxyOUiHjRtbrgHrTYbTyO/jKHgbeAPQKbZyWXZC5LoeG2ZlLTWqXIulgjdnaCtxrdPLJY0Kuc0Q4986Uq9D72vpPDGwWwO6quhZT9GuR8T7E10T3bKeD0kuEL/Hu540lAevc356goFy9WWTjgoNRrb9nA00zOcV1O5oU5XD=");
        // The code checks no relation between a key and its value, and nothing stops equal values
        // from appearing under different keys. That happens repeatedly further down.
        hashMap.put("d357fe0c90543b41546658576ce8992e9180f3aa2bbd5ecf436c29415fe11173", "CAfdFEvDUgg2S6QZLCQ1lVdSHNB5wO1OitqMHf/sqXOprJxzCDcDrSsh1cLfwT/EHWvjDBOJi+UfAdxXt5gsfs/2YCcRmRH1t+aF/kVMihuYGB6ThNTlAxZ9XtxFsdntG0qyf1yTnAl6zTzR1MZQNfXIAt4QsgBA94j6G8DdEwi2AfeT+8S+B9WoBn0mxRJvMfbsadcvddUbN7qPXrd9vP==");
        // This 24-character value appears again later under a different key. HashMap allows equal
        // values under distinct keys, so both entries survive and each key resolves on its own.
        hashMap.put("c52009d75a7b36149fdf598c1f6748ae2db91f160370411f97b93979bfb16f17", "tDe9Z22KI62c3f/CdbOqjm==");
        hashMap.put("79c2f594d58d6e6b1914aa301e4d7505d38c1a924181eed7b22e5d12dc353397", "Ow38sI5M0epbbe6VlzCNgh==");
        hashMap.put("22238197bda3e57f036fe3a2f0e2f23a31f9c3535a1c287e611aaeb8fd03cd1b", "tocwVd6Y2Mi3TzKSe+PaSv==");
        hashMap.put("dbaa9e588c2d6ed4a9819175ebec63b63b6f0afa512ebb7b010354a808eed177", "m3hCdqS2V0LjTf1jFE6klOnRsseLxBfNIopmPJmyIfUtrvpp0zE3OynyUiFSVKivoZVatyfn95X4qtEmZu/35C==");
        hashMap.put("b1acc57a2c7ca11b041e3f582cd03c820a40de7a7d63fa7889f9abdefbde6c26", "daHiYkb30uZ88C7xYx78J9zQOP662fG1Knkl/q9d7MevhrrpTbpTr7zVj9SAY+J4hC6Q6wsGhvBPbScA0pI9PI5uCr+yEUOBfSKcjOP+ARssy4w1bX1K1dc6jYpQ9zRdrlGLkqcdQ0ZfS87jUfRlMCtYzaSmwbKWdZL9U3qs2rH2MmrvEGLKkn3yBD/KWOv3Qez22Dm5npILSshH7Qeu4l==");
        hashMap.put("b94eca907f8132fdafb23cd45d57c6ccb2d63618a72c1a280d4e0433b9dcf43b", "5UpbZiPJpgZr6Ktr6ZY9ufQU+byGOdPOLrMoo+qMVXWuNWesIT/gjwSqcwkFtUxrxL0iZ5uKihn9kFzf/TKvli3tZ+xWj3/vU5mhs9aVkxQ5wP/GqvC4MF5gTdSqlFxLA2eD74G+Dc0PdLszTb2f2W2kiTBQo7F/6pR3dOvw6x2/62GOTX6x8CND1MfyzanjddtiSOQ9J5TSH6J6FF12oc==");
        hashMap.put("80fc863f7e6c77e54a42538b5a501e1af5518ec3abf1faaa7115f46c2fc9053c", "Jl6wsTaCXbmLHxmzT2nmee==");
        // This value ends with a single '='. Others end with two or with none. The map returns the
        // characters verbatim, so a caller gets back exactly what is written here.
        hashMap.put("6d785896a891f8b5479b382b053c6383db81d9b77583f031ac2849351cefda97", "DeOEIldPfQqGvFmo7id8Ze0nn8lEqaAC3DjNq320dc3jnw62Vbmok96YWMtPgb02/9NyhYTuNj6H5bNsont7bLha45mYqQRw2fjbnovIaPk=");
        hashMap.put("c17a607a29ebf5625d0a6377e76b575314ac32196f0436723a5c52e8ef4d3274", "5UpbZiPJpgSu0Bmf0HM9ju2Cn0nUCqmoYZjM7m4MGlldhUktoW8HV/AVK6kDCpyr6FbGt//2TJCaspbTI5oQMohAprabpxGhfDJl22q5QycT1/XLC0tV9hNuk3KlbvUL3o3/98x8nFuHE3FgCCFtOh00QJ/v06VZkIxkjk4l9g05qXs5JrwCMcHji06TLRLEs/EvOpjI3398RIvdX7gYI4eikeviVFhjN3M+O3YL8bf=");
        hashMap.put("f0bdbe04e2bf6bce3f2ef1131198dd64de33baff1819e4bf6e5c60a98fcd5e31", "whWZkl2OxjtvXjxnYVpf6VPsJca1fLnC/YAhwpAmhaMc+a6YbrPP5Ygo7PjBgteR8DymiDX1K2IEhOWAdoUyEfgRF1RifKzbU2VOktG2+avgH+ceFWsa+sxgKSYo+rX1p6kN510tnHwqKdHWa80eU4E5d/+TJYxkeOvVzhUv3OcGIDtqi47U5dQyElouCHR8");
        hashMap.put("790dd71463f18c2c244ee05da852d2442cd2de17bd2315cdc9f3bab3f279daa4", "dadwngg5FjRlNUne5vHACTnukEEnJB6kozYLP4AswPjoqyE3BuRUqKFEfDyv234VobXY605b4Q+qF2DvJveWr9AzEXW2/mcOuvPfPY0fVMhAYVxh8eunVwMXiMA1wYpzugXQ1+XiCX/7cfi0G8fzwK4i65jd7uDX5ZMSpeKTe4754W63zIuTxD1IGyKAs+L9");
        hashMap.put("bab02ceae347e124baaefb5b1075ff3db853feb32f40d0e3566cf55d2c3b48af", "daHiYkb86bM97Q7hFy92W6Aazhi2EEmuSy+RHGzs9Nv0hfNaQ6NT0qLWFFrizTzQb14D8+mSW7MOvb84ErIAPZ5zVZPiz6wVgTmwbUsQwQfn5h1err4kMYPjYZAd1QkM0EXv6jeclJshhSfn6AeRbp==");
        hashMap.put("af1436179abc5ea62184f0244783673e4156a220536ec3c4448f0ceec733c188", "daHiYkb30uH18A1uMa11I2ckD1iCkXG+I1iTOwa6Eg1VoXt0usq0sGJdPQ1bBUEr6W5KQa6EyG+6fjgDyAadMIFt71bu0M7/u7AVDlgLBmjUgoFPnU1rKkVbEuUuoH8UtLvetXYfFkrZ+lchEkZxWGHN4yu8jTMITDeIkE3yEKf1XfUbL9hb2QmoQor8Q/eM0K3igMu83QHqeZ5NLWou5C84sx/KrHw34sXGADjcitB3eV6rRFRl3XbWHfvm/FWV");
        // The same value is put again later under another key, so a get on either key returns
        // equal strings. Changing or removing one of those lines leaves the other entry as it is.
        hashMap.put("e4a25ab9a727332965d66c49b40daed3db17d9abb0841818f9be66019d2b3d61", "0MRwjV532OMeTAtTumsdDE/b9CNQMOfgbzKtSLTalHM=");
        hashMap.put("38aa7ff0b67013f50f92dde02967687f15ef1f5fb03dd218ee1cd0263367d133", "ORJ2wO4lqxapFOxMxuRLLRgYPQ/KbjdGQ4ygzBWx22XACsrFl+MHVFkbeUagFIFmm0H1AhQCGKX+VqfrNMTZPM5S8wHg/29ZUC1ib9+WS+K=");
        hashMap.put("63682db2d88ca05d468e026491a7e3d72b4f21bb5298a67b0edb4aa543be5bf0", "daHiYkb31sY25N8eKd68Y67ys84JrF22GnSy/IPbOKjUO+IveeS0DnN4BOBopcIL5xYlK1UY33ufKtAgyRIx891b9vKJnfgWmVRmC3gmmyP1fh47pw0Z29T53YhnHZtK40npuHykmkzu3tiEPkltSwLtIW1teyk0yP9YeqnQDPd=");
        hashMap.put("cc6a8318e71cbfcd04fcba4ff1e8b86cf000c802c93a51bb8735474d34661002", "daHiYkb30tE59A0lZe61I11lIyyuCOUCV4W+4D0Fmg7ZRf6IkiuJOMCNhd4ZRFOT+iVQ7ClntnKcJuKaaNk5dt1MzxYeEokQio4Ma+OtiaJd5Lb2615vVKE8299dvbUhNUUdGeKaCuybhs24CO+SUYI+pMy6YVAAqkhh7+Il5p9eGbxGahzxgH76SvpxTi/U");
        hashMap.put("5444181ed34af5b17784fff919493889d77eab787f4771b1e4d783d585c195ea", "whWZkl2OxcvbKahnURhz7dH8/VNogKTfFkEFL9sTwejcab5+5bHVxuPLlIt+6ZCaMFwD4jGldIUSbbPW+57TxkZ+N/ilKq+Y+m97FVLZq7ObL+UXLQvB6P7WFkamgFE+2tCjPK6ephNvK+DwISXjkI7aAqPllS9eA5pVoO7GfjHdrxXMO5MRB7iUwvWj/r6l");
        hashMap.put("fcf01491d5d539333518b0cffab35b0be23b9703cf9837e43bb4b857a1cbf644", "ORJ2wD9bbssgDVsBloRRQEcIzE2AfcpW3ViBD8O6Mz4UnZ5P9ZriK0ZIeUJmjqJ+ukKc0vImjgnnUWvuTbiFO50Iuaam9+SUWOO3ttmbsIYjZ3A+mr8WbyDE++czGpgfp4AfiiwGVLbi0id5gqG028dXFq3OoboDQf/pgkHC4olOmXFoM3UNpVt4gzPQOq+2");
        hashMap.put("53a967be55664b80343e8fac0459100201b66d567777d695fa49ddbbe2144918", "whWZkl2OxlfvCnhnOEov0CCDkC5KhW5mUV3PM49JJxB8YdYL58saikDUZvblitTh6OrGT2qrXItgXSM/ja0/GLE2JtfkMNsUBjqJLqeXg0hz/mARe3KDJ13Wh4YUWPvdItKl1et/7LsSuo2uXdQsiLK/ui5Tce3dhWkgA3D+5YwIiOsf+RKWBfGXOw5xIoaj");
        hashMap.put("bd273ad693b0dd5c33aef759345ef5f9bf1a1818ed2503f5c9ed03e6cd035f56", "whWZkl2OxzahDgdpDUpf9BGGEtIMYUb1x+cwq6WyZllntxZ9oi9kMlXxj2me5UUV4y81YWwW2mcaiNSl2h/CdEfapYZjK9gwymfv0GsQ84ls5yugQJ2UOP1RAwyf6aEWfXTTeoZ3w1IG3KTPjg7n1tbmdLalf7fXh/qp/3U2dyCNrGQOYVjVQ/sCVWk+3mxEQ6NBkduhHVB2IpD325rKc+Rg+T/HjXnKG8dEex3jpj3D9EiM0amWRtLjo/TB5RuVfGb11QhjoaFAo9jV6Z6iry+e/uuEmlVr/nJsJjsKl3u/qleucFOHpy8cgR17kMoq");
        hashMap.put("750124abd1aaf80c970bcd0066174bb3cad8c21fcdd33871ba040c5d81e77650", "5UpbZiPJpgSp6Ckj4YZ6klCAeSqsVDphxgtuoIte2RkNtoAO1fB3wDrp0sz2Qk6aWioB+W/ZtvyT0ohS/HODkNkc4pv1R6Mj5WpTV6qf/hr3IjSjwOVNZodobLupYnX+Dk/L9QkDDXDFf2TF1Vi/LD//g8rut5Evt/f6rZNjaBM5l8H4JLBrwuoabQjoZdbpqwfVxIovHKAOHpURSbBgK2xKAWPam5QNjAbmLUBNeMa=");
        hashMap.put("5b8d782a48bf2749dc32b07577880eab345cf2fbe967db1c9c4db3d381a7c1d3", "m3vP4kgDYecz1teHqrRLl3EqimEwLDfqQfHLA+anqoE75iobRUVnFg9G2D7sz5p9kmfUwHHxo9QLSkg8AVDT8dfp8DMtfhqSMbcw18z8/3GnM7ni+ucTExTrHEIeP91T");
        hashMap.put("773e7b07dc523120fcd609df964c97d7196d5e302ea295410186516f9eda387c", "5UpbZiPJpgSb4Nis8LE7qvhrdbXx/jb1PlytJ/LnewYFZ33IJZgVdpWaGe/AZIBHavQ8nyJeVsyss/owrNVDYnvqtJltBY4JMTEjG2kj3nWr9ilH+EbopAJM/sZmWAAVlNmA3+iBmXIEEE4Q8tEXDvdmt/Y2dKQbRNH4U9SzDMfIZNL4e1IxfdKGW+FnAKfPBS1A2oj0vUq2XYvAf4cq8sbdCUggRuHNM95YhcGVwlB=");
        hashMap.put("68060ba31c3d8f2977a1b769a195d29a845814d86f47cfe9a440c94a20c3ab7e", "daHiYkb30uH15Q4uPd04F7C9n9vUI+7WahPFutmzb4fbe46dVLopR6RwnVZjlLTvooisZwQVrG5EAat2HLXnYRcBUOQxOyVwz77oA1sxoOHxFpLzVDIalpbid7i9ap5BuFCrSUKxYlORAzxs8r1300s2sBeB+hWnGeivl6F9domRNlFYAB89D49nfTbIXnPgcYe62qJpYkZgbj/71aF3sJbU/s5isFy8woeyzfTrqs4XVkosvGrozezyUAjCCIrb");
        // Short 24-character values resume here. A value's length plays no part in lookup, so
        // these entries behave exactly like the long ones above.
        hashMap.put("540c50358e5bd83b2951a9a7e3e603d0d2b278b5405eec930316602a0feb51f4", "ThTlfEAf3+Hl63pdkLmdSL==");
        hashMap.put("bb9bddd6eabe2e36b4bc1563c41208d1298d4cf73353238764ed18abf57691bf", "N6AvT0AW2c6QMMKdftr7eP==");
        hashMap.put("29ba5f8918d808dea7022169f8ce95e3f26c3f73dc788ac6e64017bca7b881df", "uwepahuEiwVRIn0owu0zfw==");
        hashMap.put("ddddb76265f9d4634a411c0975b70a8c676d7280232be5b36408f0e8a28e993c", "c0O9ZT38ElC3yfwnBGVxF2F3+E4SFcgH0Ow13EAgjwLBFJJG1HePsC7CMHY0tTOhih+6l2S8jMATE18YgMqWDFoJkChw39KP4pjyvdhq25scBEzSzZLtKjsMIa/26Vaw");
        hashMap.put("b6b927ba42d7188d5593622cf0fa169d4fd3ae4f21001c511c28670f4356b00e", "+mMxbLcqeiwxwDdKMv+DcLE7NBtXO3nQyPhnX0ooQ79axiLGC/p3yOIAsGKXMK6n");
        hashMap.put("2090b01bff0eafe7a3bb0e051fdb8242f1f3a54c35b44ab71b494d1e26ad4dac", "lHYaA8AbaT4k9xVMhQUnLs==");
        hashMap.put("6bcd85b1e8d24eca5fd7d740deb26df34f8a5db9b3749c1fc23c10f1b0696f9b", "+mArgKbwndocwQqDDa+OuAafFl8emb1QDsQwAfkU0IS=");
        // This key is put again further down with the identical value. HashMap.put on an existing
        // key replaces its value and keeps a single entry, so the repeat changes neither the size
        // nor the lookup result. If the two values ever differed, the later put would win, because
        // the puts run top to bottom.
        hashMap.put("c0d69819563525576f6a87f7fb28f9e25dd57343f097ab1870c7d0ea92e7a531", "92qM8jxfwRwIPXvoHHhXDo1cceIrYvmqXt/nTKBB3OJ=");
        // This key is also repeated further down with the same value. A key a few lines below
        // begins with the same three characters but differs after that. It is a separate entry,
        // because HashMap matches whole strings by equals, not by prefix.
        hashMap.put("89a802e204dd928f3000be3545f64c8ea584bc9bbc7d0258a5cfc482830ba8ea", "uRHlCn9Ckhm42PtoZzCAAO==");
        hashMap.put("e2e0ebf4d1954dfd682bda963c8187ac918afb3ec218d22ab92dd3fe98c2fe55", "udt949unLgD8f4LrXuAF59GOH+Rv9T7ND5YbtqpY5x6=");
        hashMap.put("9b9ccfce1c1a9e6d2fbb4d1c368db2069dd84046a87b70b792c2881bf55195a1", "6tD8L+bIOpQ2fL+RoN2I4f==");
        hashMap.put("2f12356a05e336f43bc1e1d8aff29750c0526fac80b05949622589ef79d43c64", "LAmCPKVcNhD5vl+OUXA35H==");
        hashMap.put("f43804088dbacb11b30d14ddaa4628377ab110f3bc591b92e2d887a55f66fe74", "7mnx84PVetzW3EM2sJjLVe==");
        hashMap.put("fe5549eec9e0c29c8b190834dbc46dcda5819740b8a056e856c4e95e3c9e5399", "JDizD4L4nVNniLPytvUYJEczkGQ2WD5h1TJi5B9hqLp=");
        hashMap.put("a955d951e3ce4bfc359f5b4d0226449e4dd8124dd4f0be454f9bc6b6a48ab828", "o/4skW0GQtOqIajXoF1Tnc==");
        hashMap.put("6c95ddc2505103635af1f8f1a79c8895a276dba7c52d0ea9030121095fad95aa", "D42M/FFastpTKh8vabz6yz==");
        hashMap.put("51cb67388d06e18946c51a785a3231f743042a2f2b1ff3606c2ff0d1aa34298c", "4DyLXDhHYRwWJtcZmILrFK==");
        hashMap.put("fb208adb70115a8ae79aca2392bc1025b268dd16a8ac7eb62b1794e327a8534c", "SR2YlRWFe3yRhAhR30SruzU3ibTRONLYnIKtmTD8MkDgZ/uWr4GKGfSzPHx4wnsw");
        hashMap.put("c952787482a971b73c4a2d7cddbc0235678207371c0cd29de928e08532bde046", "NK9yP4oRAw4vXNSrqvX7Gd==");
        hashMap.put("1288ff74752408ad5ebcf70c768dc1cb45cd355abc81bfb6861376c6085ee442", "scO4vE5ECShA7/UfvyFfSjjp92rAt9xedqKRNnKlayKScf5FsRTNEK0qrYSltX5B+ovG4LtvuPPrJ9X9lBUEHn7LjWnbuICtmkkVMGpK6vJ=");
        // The value here matches one put earlier under a different key. Both keys keep their own
        // entries, so a lookup by either one yields the same string.
        hashMap.put("f2256bb3157f986e0e05e97980b07b1399b6712e8b125df3d4b83f93289b4038", "0MRwjV532OMeTAtTumsdDE/b9CNQMOfgbzKtSLTalHM=");
        // From here on, many values repeat, character for character, ones already put under
        // earlier keys; this one matches an entry well above. The table thus maps pairs of
        // distinct keys to equal strings. Editing one copy does not alter its twin.
        hashMap.put("c91193a5f29f8fa5a79a9138a43d05bc8521c3e26e1278fcc6bd96fce44d619f", "daHiYkb30uZ88C7xYx78J9zQOP662fG1Knkl/q9d7MevhrrpTbpTr7zVj9SAY+J4hC6Q6wsGhvBPbScA0pI9PI5uCr+yEUOBfSKcjOP+ARssy4w1bX1K1dc6jYpQ9zRdrlGLkqcdQ0ZfS87jUfRlMCtYzaSmwbKWdZL9U3qs2rH2MmrvEGLKkn3yBD/KWOv3Qez22Dm5npILSshH7Qeu4l==");
        hashMap.put("67bbe180c9fed730a354c7db7930ff94b25e53eeaa929179b0919e3d4ebf6f4e", "daHiYkb30tE59A0lZe61I11lIyyuCOUCV4W+4D0Fmg7ZRf6IkiuJOMCNhd4ZRFOT+iVQ7ClntnKcJuKaaNk5dt1MzxYeEokQio4Ma+OtiaJd5Lb2615vVKE8299dvbUhNUUdGeKaCuybhs24CO+SUYI+pMy6YVAAqkhh7+Il5p9eGbxGahzxgH76SvpxTi/U");
        hashMap.put("f935ec6e3fcbd3fdbf3f56235ef2dbd3a0e7382345c89357894ee4d68f77bcb6", "daHiYkb86bM97Q7hFy92W6Aazhi2EEmuSy+RHGzs9Nv0hfNaQ6NT0qLWFFrizTzQb14D8+mSW7MOvb84ErIAPZ5zVZPiz6wVgTmwbUsQwQfn5h1err4kMYPjYZAd1QkM0EXv6jeclJshhSfn6AeRbp==");
        hashMap.put("458e5d682cf6ab378f3322a802be8ed6a2b8274892faa0a07733511cc44823f3", "whWZkl2OxjtvXjxnYVpf6VPsJca1fLnC/YAhwpAmhaMc+a6YbrPP5Ygo7PjBgteR8DymiDX1K2IEhOWAdoUyEfgRF1RifKzbU2VOktG2+avgH+ceFWsa+sxgKSYo+rX1p6kN510tnHwqKdHWa80eU4E5d/+TJYxkeOvVzhUv3OcGIDtqi47U5dQyElouCHR8");
        hashMap.put("383e98d28e6d10215564e874b1be5dcb0723642d381ef53c5836ef6acf4e6bed", "m3hCdqS2V0LjTf1jFE6klOnRsseLxBfNIopmPJmyIfUtrvpp0zE3OynyUiFSVKivoZVatyfn95X4qtEmZu/35C==");
        hashMap.put("d37f40ef9de019295cd310aed133fd02d1e3c72697a3e5158c83fadb95465e97", "whWZkl2OxcvbKahnURhz7dH8/VNogKTfFkEFL9sTwejcab5+5bHVxuPLlIt+6ZCaMFwD4jGldIUSbbPW+57TxkZ+N/ilKq+Y+m97FVLZq7ObL+UXLQvB6P7WFkamgFE+2tCjPK6ephNvK+DwISXjkI7aAqPllS9eA5pVoO7GfjHdrxXMO5MRB7iUwvWj/r6l");
        hashMap.put("3206342b8bc0f23da97f97e50418710ebe660c7dbcec408c05a80914ab16906b", "5UpbZiPJpgSu0Bmf0HM9ju2Cn0nUCqmoYZjM7m4MGlldhUktoW8HV/AVK6kDCpyr6FbGt//2TJCaspbTI5oQMohAprabpxGhfDJl22q5QycT1/XLC0tV9hNuk3KlbvUL3o3/98x8nFuHE3FgCCFtOh00QJ/v06VZkIxkjk4l9g05qXs5JrwCMcHji06TLRLEs/EvOpjI3398RIvdX7gYI4eikeviVFhjN3M+O3YL8bf=");
        hashMap.put("cad373569f79509f715a77b3ef09028d5931e9a73cb68c8d0f17a1a6ee4e7309", "5UpbZiPJpgSb4Nis8LE7qvhrdbXx/jb1PlytJ/LnewYFZ33IJZgVdpWaGe/AZIBHavQ8nyJeVsyss/owrNVDYnvqtJltBY4JMTEjG2kj3nWr9ilH+EbopAJM/sZmWAAVlNmA3+iBmXIEEE4Q8tEXDvdmt/Y2dKQbRNH4U9SzDMfIZNL4e1IxfdKGW+FnAKfPBS1A2oj0vUq2XYvAf4cq8sbdCUggRuHNM95YhcGVwlB=");
        // This is another value that repeats an earlier entry under a new key. As with the other
        // pairs, the map keeps two independent entries whose values happen to be equal.
        hashMap.put("a3b39679d584f2fb1c418e9eaa4b48e386c75ff2c05c12299ee098af2d15dadd", "DeOEIldPfQqGvFmo7id8Ze0nn8lEqaAC3DjNq320dc3jnw62Vbmok96YWMtPgb02/9NyhYTuNj6H5bNsont7bLha45mYqQRw2fjbnovIaPk=");
        hashMap.put("306251fb139fd1a2453bdda67587788200619096c68c6f07bd318185e878f390", "daHiYkb30uH15Q4uPd04F7C9n9vUI+7WahPFutmzb4fbe46dVLopR6RwnVZjlLTvooisZwQVrG5EAat2HLXnYRcBUOQxOyVwz77oA1sxoOHxFpLzVDIalpbid7i9ap5BuFCrSUKxYlORAzxs8r1300s2sBeB+hWnGeivl6F9domRNlFYAB89D49nfTbIXnPgcYe62qJpYkZgbj/71aF3sJbU/s5isFy8woeyzfTrqs4XVkosvGrozezyUAjCCIrb");
        hashMap.put("90dd3c773bd2bc819638d598190a5f5495acfa083a488c8c7aac627aa3fef2e6", "ORJ2wO4lqxapFOxMxuRLLRgYPQ/KbjdGQ4ygzBWx22XACsrFl+MHVFkbeUagFIFmm0H1AhQCGKX+VqfrNMTZPM5S8wHg/29ZUC1ib9+WS+K=");
        hashMap.put("89a7f6193c776a7f11a93eb4ac9a937faf575b2b60ff70225431a7941ad49cce", "daHiYkb31sY25N8eKd68Y67ys84JrF22GnSy/IPbOKjUO+IveeS0DnN4BOBopcIL5xYlK1UY33ufKtAgyRIx891b9vKJnfgWmVRmC3gmmyP1fh47pw0Z29T53YhnHZtK40npuHykmkzu3tiEPkltSwLtIW1teyk0yP9YeqnQDPd=");
        hashMap.put("6462963a7f7e3f7e35f49a36355e94b283cad319a26b5cd7b2c6609752c98a97", "ORJ2wD9bbssgDVsBloRRQEcIzE2AfcpW3ViBD8O6Mz4UnZ5P9ZriK0ZIeUJmjqJ+ukKc0vImjgnnUWvuTbiFO50Iuaam9+SUWOO3ttmbsIYjZ3A+mr8WbyDE++czGpgfp4AfiiwGVLbi0id5gqG028dXFq3OoboDQf/pgkHC4olOmXFoM3UNpVt4gzPQOq+2");
        hashMap.put("820e48fea58df65106bdee2a0759649c95d6be4d5b43e663627ed806649ab71b", "whWZkl2OxzahDgdpDUpf9BGGEtIMYUb1x+cwq6WyZllntxZ9oi9kMlXxj2me5UUV4y81YWwW2mcaiNSl2h/CdEfapYZjK9gwymfv0GsQ84ls5yugQJ2UOP1RAwyf6aEWfXTTeoZ3w1IG3KTPjg7n1tbmdLalf7fXh/qp/3U2dyCNrGQOYVjVQ/sCVWk+3mxEQ6NBkduhHVB2IpD325rKc+Rg+T/HjXnKG8dEex3jpj3D9EiM0amWRtLjo/TB5RuVfGb11QhjoaFAo9jV6Z6iry+e/uuEmlVr/nJsJjsKl3u/qleucFOHpy8cgR17kMoq");
        hashMap.put("5770fe4f2dba6b2c34e2085e746b1e3737b66bea321c843df9c831b9e90f79de", "5UpbZiPJpgSp6Ckj4YZ6klCAeSqsVDphxgtuoIte2RkNtoAO1fB3wDrp0sz2Qk6aWioB+W/ZtvyT0ohS/HODkNkc4pv1R6Mj5WpTV6qf/hr3IjSjwOVNZodobLupYnX+Dk/L9QkDDXDFf2TF1Vi/LD//g8rut5Evt/f6rZNjaBM5l8H4JLBrwuoabQjoZdbpqwfVxIovHKAOHpURSbBgK2xKAWPam5QNjAbmLUBNeMa=");
        hashMap.put("f87e67fde0471ab5e57dd758ca350da4887e5ee91bfc2e66fea67bebb72be18e", "whWZkl2OxlfvCnhnOEov0CCDkC5KhW5mUV3PM49JJxB8YdYL58saikDUZvblitTh6OrGT2qrXItgXSM/ja0/GLE2JtfkMNsUBjqJLqeXg0hz/mARe3KDJ13Wh4YUWPvdItKl1et/7LsSuo2uXdQsiLK/ui5Tce3dhWkgA3D+5YwIiOsf+RKWBfGXOw5xIoaj");
        hashMap.put("6e22c6ed3186a04210e5e712a543ffd93e5321cfb9bd3ffd197aa000c2a7c657", "dadwngg5FjRlNUne5vHACTnukEEnJB6kozYLP4AswPjoqyE3BuRUqKFEfDyv234VobXY605b4Q+qF2DvJveWr9AzEXW2/mcOuvPfPY0fVMhAYVxh8eunVwMXiMA1wYpzugXQ1+XiCX/7cfi0G8fzwK4i65jd7uDX5ZMSpeKTe4754W63zIuTxD1IGyKAs+L9");
        hashMap.put("496eba625aaca6805cff415f5d06391965f68b24dd81549bc8e9a2212f717aca", "5UpbZiPJpgZr6Ktr6ZY9ufQU+byGOdPOLrMoo+qMVXWuNWesIT/gjwSqcwkFtUxrxL0iZ5uKihn9kFzf/TKvli3tZ+xWj3/vU5mhs9aVkxQ5wP/GqvC4MF5gTdSqlFxLA2eD74G+Dc0PdLszTb2f2W2kiTBQo7F/6pR3dOvw6x2/62GOTX6x8CND1MfyzanjddtiSOQ9J5TSH6J6FF12oc==");
        // This value does not appear earlier in the list, so the later entries are not simply a
        // copy of the earlier ones. Each still has to be read on its own.
        hashMap.put("22c850b894467838a1998d57dbbe5f53542b8c0807cd7f147bd1b3dcad1d42d3", "6oFdKaBBkhCewdN94BIx5Cs4VLJw6kDuojUBWdYst8v=");
        hashMap.put("4e462af802017fe4cd0ff4db7994f9f3b3eb5483d61a9520da8d328f359d0688", "m3vP4kgDYecz1teHqrRLl3EqimEwLDfqQfHLA+anqoE75iobRUVnFg9G2D7sz5p9kmfUwHHxo9QLSkg8AVDT8dfp8DMtfhqSMbcw18z8/3GnM7ni+ucTExTrHEIeP91T");
        hashMap.put("7cbf9f95fd14b2dde09b102ee3f17a01d64307567316cd1b382c21cd8d61a2c5", "tDe9Z22KI62c3f/CdbOqjm==");
        hashMap.put("d500aa11ea84fbdc9b280fcdcbc90a46b5cba4f50089a1fb9b76a60bf1e661f5", "daHiYkb30uH18A1uMa11I2ckD1iCkXG+I1iTOwa6Eg1VoXt0usq0sGJdPQ1bBUEr6W5KQa6EyG+6fjgDyAadMIFt71bu0M7/u7AVDlgLBmjUgoFPnU1rKkVbEuUuoH8UtLvetXYfFkrZ+lchEkZxWGHN4yu8jTMITDeIkE3yEKf1XfUbL9hb2QmoQor8Q/eM0K3igMu83QHqeZ5NLWou5C84sx/KrHw34sXGADjcitB3eV6rRFRl3XbWHfvm/FWV");
        // When the map is iterated, the entries do not come back in the order written here.
        // HashMap places each entry by its key's hash and keeps no insertion order, so only the
        // two repeated keys depend on the order of these lines.
        hashMap.put("ce10351f4cb05e5ba91d3f5027e887f56e4d1abf5af3b75a81f721a5507ca866", "w1FXkoXFeUWTsEayuGCXel==");
        hashMap.put("d0e3e4125024b53639b9492e4557fc80b725cca1b4073e9ce27ffb434c0aa9e5", "+kj6MarsKpCiLJKbckoOyRMmSJ2UDL5OD3zqUfsH6oQ=");
        hashMap.put("f9f4c08aeb17c96c8aa365f883155857880a6653c7fa089617b67a5016ddddac", "ptEO2GUFax43PgRLMjFL3U==");
        hashMap.put("d14dde1c8f961d5278afbd1f8ffc6bfee3dfe15eb4a3bb88aa35737e008c35c2", "14JmjJTWpCFme4JpOoVL4S==");
        hashMap.put("8e6555c9b024b721cec721bc50ce8ad34cd6eb5e6270f479385a83726f54d6df", "sIOhCBfMPX8KNwuj74XKcV==");
        hashMap.put("dd6c919c67f954c5de34db30639d3a5d5e8da2ea3d65d3c6ab078a6ffcb28bae", "h/CGGrCcN3iFSjWzVDyoQWw0j2kyJS5ejckbcqS0pif=");
        hashMap.put("d9c43da3e2c0c852189bd3cfa0af02fa825e2aa50e2e373bf538dc70ca933d8a", "lTQ0ES5bRn+p6tVYski8yZHl7mOryrfucWu/hDdjRcaHc2ke+zEsKn6EVoPMuV92");
        hashMap.put("8c7f3f2eedaa3b0ad7e83d813e03aa7fdb65f0f92c79103d6da6f2e357a728c7", "lTQ3MK8nAy+p1qXVgcg9tFjzDN+oqN3YtC3beAcUjOClQbivuBbhY6fC22E8uUr8");
        // This key repeats the value of an earlier, different key. As with the other such pairs,
        // the two keys remain separate entries.
        hashMap.put("1547c1804a01420d98625f55802f4139471cf01b9f7c959563cd8e67ea8e25bd", "LAmCPKVcNhD5vl+OUXA35H==");
        hashMap.put("8d10d9c771588ef52fdb2c85ccb46cc9aa5f3212d177f47a470408906e7a8b02", "iANmIkEc3D3IfhTruORPuT==");
        hashMap.put("d1613a4fa4bb76839a02198847f5ed1931761df7890fd5e2983a03a3fb88f75e", "NK9yP4oRAw4vXNSrqvX7Gd==");
        // This is the second put of this key. The previous value that put returns is discarded,
        // and the entry count stays where it was before this line, because the key already exists.
        hashMap.put("c0d69819563525576f6a87f7fb28f9e25dd57343f097ab1870c7d0ea92e7a531", "92qM8jxfwRwIPXvoHHhXDo1cceIrYvmqXt/nTKBB3OJ=");
        // This is the second put of this key too. Taken together, the two repeats mean 137 put
        // calls leave 135 entries in the table.
        hashMap.put("89a802e204dd928f3000be3545f64c8ea584bc9bbc7d0258a5cfc482830ba8ea", "uRHlCn9Ckhm42PtoZzCAAO==");
        hashMap.put("eabc68dcf5be8b65ba8133fc7dab91df7c274287831937d2897e8a9153e18a6f", "eyhKs14aAaxV4lZuoP4d7QtRwvUsAh6suLQsXa7vmk+IIgbnsFD4lOjdLrzwT5CR");
        hashMap.put("f4b3e157009db81a85475ba298e2c4612f045d048e26ea342f660d51afa2b65e", "zbFWstlMTCVSKoONAa7e1v==");
        hashMap.put("e98c147597b2b30f391ad445e2142804be1892f965b76cb1a9a3db760617983c", "w61P6AGlQQFDo7G4E9ggXA==");
        // These remaining short entries are plain inserts of new keys. Each one raises the size by
        // one and, at this point, leaves the table at its final 256 buckets.
        hashMap.put("80ce3f6a2fb6a78a453f3372ec5f6911f72ca0d32798456daebe9184f2d2b184", "9m3PhbJKZQdCx6rzlb9KbQ==");
        hashMap.put("e817629544f2d687849beeb5e75bb6e5ba3f75b98e05ec175d6db835de32aeb9", "E3X++BitCLyeJYx3pfjumV==");
        hashMap.put("a34bde0ddbff39397d06fb33bb3e16df464eaca6f8a632b1c6e4e00d8d95be5d", "tzRP6DmtPptVTmLF/aCx5A==");
        hashMap.put("76d2c02faab869ffa71c675b6871e811962c9ebfae84092e641814cb4e4ca65c", "PE9cIf3eqbMu28v/iz2Q1p==");
        // This is the last entry. Each put adds a few bytes of bytecode to retrieve, and a JVM
        // caps a single method body at 64 KB, so a far longer list would not fit in one method.
        hashMap.put("5941932ec9e45552de8fabce225981a3101bbaaf5c1a1f49f075338de14bcb23", "4mW6F/vVaHAVbxVrspl+uA==");

        // The map is handed back as built, mutable and unsynchronized. No other reference to it
        // exists, so the caller is its sole owner. HashMap does no locking of its own, so sharing
        // it across threads while anything still writes to it needs outside synchronization.
        return (hashMap);
    }
}
