package com.intellij.jpa.ql.parser;

import com.intellij.jpa.ql.QlTypes;
import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.util.text.CharArrayUtil;

public class _QlLexer implements FlexLexer {
    private static final int ZZ_BUFFERSIZE = 16384;
    public static final int QUALIFIED = 2;
    public static final int YYINITIAL = 0;
    private static final int[] ZZ_LEXSTATE = new int[]{0, 0, 1, 1};
    private static final String ZZ_CMAP_PACKED = "\t\0\u0001\u0002\u0001\u0001\u0001\0\u0001\u0002\u0001\u0001\u0012\0\u0001\u0002\u0001\u001f\u0001\u000f\u0001\"\u0001\u0014\u0002\0\u0001\u000e\u0001\u0010\u0001\u0011\u0001\u0019\u0001\f\u0001\u001b\u0001\r\u0001\n\u0001\u0018\u0001\b\t\u0004\u0001\u001c\u0001!\u0001\u001d\u0001\u0017\u0001\u001e\u0001\u001a\u0001\0\u0003\u0005\u0001\u0006\u0001\u000b\u0001\u0006\u0005\u0003\u0001\u0007\u000e\u0003\u0001\u0012\u0001#\u0001\u0013\u0001\0\u0001\u0003\u0001\0\u0003\u0005\u0001\u0006\u0001\u000b\u0001\u0006\u0005\u0003\u0001\u0007\u000b\u0003\u0001\t\u0002\u0003\u0001\u0015\u0001 \u0001\u0016,\0\u0001\u0003\n\0\u0001\u0003\u0004\0\u0001\u0003\u0005\0\u0017\u0003\u0001\0\u001f\u0003\u0001\0\u01ca\u0003\u0004\0\f\u0003\u000e\0\u0005\u0003\u0007\0\u0001\u0003\u0001\0\u0001\u0003\u0081\0\u0005\u0003\u0001\0\u0002\u0003\u0002\0\u0004\u0003\b\0\u0001\u0003\u0001\0\u0003\u0003\u0001\0\u0001\u0003\u0001\0\u0014\u0003\u0001\0S\u0003\u0001\0\u008b\u0003\b\0\u009e\u0003\t\0&\u0003\u0002\0\u0001\u0003\u0007\0'\u0003H\0\u001b\u0003\u0005\0\u0003\u0003-\0+\u0003\u0015\0\n\u0004\u0004\0\u0002\u0003\u0001\0c\u0003\u0001\0\u0001\u0003\u000f\0\u0002\u0003\u0007\0\u0002\u0003\n\u0004\u0003\u0003\u0002\0\u0001\u0003\u0010\0\u0001\u0003\u0001\0\u001e\u0003\u001d\0Y\u0003\u000b\0\u0001\u0003\u000e\0\n\u0004!\u0003\t\0\u0002\u0003\u0004\0\u0001\u0003\u0005\0\u0016\u0003\u0004\0\u0001\u0003\t\0\u0001\u0003\u0003\0\u0001\u0003\u0017\0\u0019\u0003\u00ab\u00006\u0003\u0003\0\u0001\u0003\u0012\0\u0001\u0003\u0007\0\n\u0003\u0004\0\n\u0004\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0005\0\b\u0003\u0002\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0001\u0003\u0003\0\u0004\u0003\u0003\0\u0001\u0003\u0010\0\u0001\u0003\r\0\u0002\u0003\u0001\0\u0003\u0003\u0004\0\n\u0004\u0002\u0003\u0013\0\u0006\u0003\u0004\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u001f\0\u0004\u0003\u0001\0\u0001\u0003\u0007\0\n\u0004\u0002\0\u0003\u0003\u0010\0\t\u0003\u0001\0\u0003\u0003\u0001\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u0012\0\u0001\u0003\u000f\0\u0002\u0003\u0004\0\n\u0004\u0015\0\b\u0003\u0002\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u001e\0\u0002\u0003\u0001\0\u0003\u0003\u0004\0\n\u0004\u0001\0\u0001\u0003\u0011\0\u0001\u0003\u0001\0\u0006\u0003\u0003\0\u0003\u0003\u0001\0\u0004\u0003\u0003\0\u0002\u0003\u0001\0\u0001\u0003\u0001\0\u0002\u0003\u0003\0\u0002\u0003\u0003\0\u0003\u0003\u0003\0\f\u0003\u0016\0\u0001\u0003\u0015\0\n\u0004\u0015\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0017\u0003\u0001\0\n\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u001a\0\u0002\u0003\u0006\0\u0002\u0003\u0004\0\n\u0004\u0015\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0017\u0003\u0001\0\n\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003 \0\u0001\u0003\u0001\0\u0002\u0003\u0004\0\n\u0004\u0001\0\u0002\u0003\u0012\0\b\u0003\u0001\0\u0003\u0003\u0001\0)\u0003\u0002\0\u0001\u0003\u0010\0\u0001\u0003\u0011\0\u0002\u0003\u0004\0\n\u0004\n\0\u0006\u0003\u0005\0\u0012\u0003\u0003\0\u0018\u0003\u0001\0\t\u0003\u0001\0\u0001\u0003\u0002\0\u0007\u0003:\u00000\u0003\u0001\0\u0002\u0003\f\0\u0007\u0003\t\0\n\u0004'\0\u0002\u0003\u0001\0\u0001\u0003\u0002\0\u0002\u0003\u0001\0\u0001\u0003\u0002\0\u0001\u0003\u0006\0\u0004\u0003\u0001\0\u0007\u0003\u0001\0\u0003\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0002\0\u0002\u0003\u0001\0\u0004\u0003\u0001\0\u0002\u0003\t\0\u0001\u0003\u0002\0\u0005\u0003\u0001\0\u0001\u0003\t\0\n\u0004\u0002\0\u0002\u0003\"\0\u0001\u0003\u001f\0\n\u0004\u0016\0\b\u0003\u0001\0$\u0003\u001b\0\u0005\u0003s\0+\u0003\u0014\0\u0001\u0003\n\u0004\u0006\0\u0006\u0003\u0004\0\u0004\u0003\u0003\0\u0001\u0003\u0003\0\u0002\u0003\u0007\0\u0003\u0003\u0004\0\r\u0003\f\0\u0001\u0003\u0001\0\n\u0004\u0006\0&\u0003\n\0+\u0003\u0001\0\u0001\u0003\u0003\0\u0149\u0003\u0001\0\u0004\u0003\u0002\0\u0007\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0002\0)\u0003\u0001\0\u0004\u0003\u0002\0!\u0003\u0001\0\u0004\u0003\u0002\0\u0007\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0002\0\u000f\u0003\u0001\09\u0003\u0001\0\u0004\u0003\u0002\0C\u0003%\0\u0010\u0003\u0010\0U\u0003\f\0\u026c\u0003\u0002\0\u0011\u0003\u0001\0\u001a\u0003\u0005\0K\u0003\u0015\0\r\u0003\u0001\0\u0004\u0003\u000e\0\u0012\u0003\u000e\0\u0012\u0003\u000e\0\r\u0003\u0001\0\u0003\u0003\u000f\u00004\u0003#\0\u0001\u0003\u0004\0\u0001\u0003\u0003\0\n\u0004&\0\n\u0004\u0006\0X\u0003\b\0)\u0003\u0001\0\u0001\u0003\u0005\0F\u0003\n\0\u001d\u0003)\0\n\u0004\u001e\u0003\u0002\0\u0005\u0003\u000b\0,\u0003\u0015\0\u0007\u0003\b\0\n\u0004&\0\u0017\u0003\t\u00005\u0003+\0\n\u0004\u0006\0\n\u0004\r\0\u0001\u0003]\0/\u0003\u0011\0\u0007\u0003\u0004\0\n\u0004)\0\u001e\u0003\r\0\u0002\u0003\n\u0004\u0006\0&\u0003\u001a\0$\u0003\u001c\0\n\u0004\u0003\0\u0003\u0003\n\u0004$\u0003k\0\u0004\u0003\u0001\0\u0004\u0003\u000e\0\u00c0\u0003@\0\u0116\u0003\u0002\0\u0006\u0003\u0002\0&\u0003\u0002\0\u0006\u0003\u0002\0\b\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u001f\u0003\u0002\u00005\u0003\u0001\0\u0007\u0003\u0001\0\u0001\u0003\u0003\0\u0003\u0003\u0001\0\u0007\u0003\u0003\0\u0004\u0003\u0002\0\u0006\u0003\u0004\0\r\u0003\u0005\0\u0003\u0003\u0001\0\u0007\u0003t\0\u0001\u0003\r\0\u0001\u0003\u0010\0\r\u0003e\0\u0001\u0003\u0004\0\u0001\u0003\u0002\0\n\u0003\u0001\0\u0001\u0003\u0003\0\u0005\u0003\u0006\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0001\0\u000b\u0003\u0002\0\u0004\u0003\u0005\0\u0005\u0003\u0004\0\u0001\u00034\0\u0002\u0003\u0a7b\0/\u0003\u0001\0/\u0003\u0001\0\u0085\u0003\u0006\0\u0004\u0003\u0011\0&\u0003\n\u00006\u0003\t\0\u0001\u0003\u0010\0\u0017\u0003\t\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003P\0\u0001\u0003\u01d5\0\u0002\u0003*\0\u0005\u0003\u0005\0\u0002\u0003\u0004\0V\u0003\u0006\0\u0003\u0003\u0001\0Z\u0003\u0001\0\u0004\u0003\u0005\0)\u0003\u0003\0^\u0003\u0011\0\u001b\u00035\0\u0010\u0003\u0200\0\u19b6\u0003J\0\u51cc\u00034\0\u048d\u0003C\0.\u0003\u0002\0\u010d\u0003\u0003\0\u0010\u0003\n\u0004\u0002\u0003\u0014\0/\u0003\u0010\0\u0019\u0003\b\0F\u00031\0\t\u0003\u0002\0g\u0003\u0002\0\u0004\u0003\u0001\0\u0002\u0003\u000e\0\n\u0003P\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0004\u0003\u0001\0\u0017\u0003\u001d\u00004\u0003\u000e\u00002\u0003\u001c\0\n\u0004\u0018\0\u0006\u0003\u0003\0\u0001\u0003\u0004\0\n\u0004\u001c\u0003\n\0\u0017\u0003\u0019\0\u001d\u0003\u0007\0/\u0003\u001c\0\u0001\u0003\n\u0004&\0)\u0003\u0017\0\u0003\u0003\u0001\0\b\u0003\u0004\0\n\u0004\u0006\0\u0017\u0003\u0003\0\u0001\u0003\u0005\u00000\u0003\u0001\0\u0001\u0003\u0003\0\u0002\u0003\u0002\0\u0005\u0003\u0002\0\u0001\u0003\u0001\0\u0001\u0003\u0018\0\u0003\u0003#\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0006\u0003\t\0\u0007\u0003\u0001\0\u0007\u0003\u0091\0#\u0003\r\0\n\u0004\u0006\0\u2ba4\u0003\f\0\u0017\u0003\u0004\u00001\u0003\u2104\0\u012e\u0003\u0002\0>\u0003\u0002\0j\u0003&\0\u0007\u0003\f\0\u0005\u0003\u0005\0\u0001\u0003\u0001\0\n\u0003\u0001\0\r\u0003\u0001\0\u0005\u0003\u0001\0\u0001\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u0001\0l\u0003!\0\u016b\u0003\u0012\0@\u0003\u0002\u00006\u0003(\0\f\u0003t\0\u0005\u0003\u0001\0\u0087\u0003\u0013\0\n\u0004\u0007\0\u001a\u0003\u0006\0\u001a\u0003\u000b\0Y\u0003\u0003\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0003\u0003#\0";
    private static final char[] ZZ_CMAP = zzUnpackCMap("\t\0\u0001\u0002\u0001\u0001\u0001\0\u0001\u0002\u0001\u0001\u0012\0\u0001\u0002\u0001\u001f\u0001\u000f\u0001\"\u0001\u0014\u0002\0\u0001\u000e\u0001\u0010\u0001\u0011\u0001\u0019\u0001\f\u0001\u001b\u0001\r\u0001\n\u0001\u0018\u0001\b\t\u0004\u0001\u001c\u0001!\u0001\u001d\u0001\u0017\u0001\u001e\u0001\u001a\u0001\0\u0003\u0005\u0001\u0006\u0001\u000b\u0001\u0006\u0005\u0003\u0001\u0007\u000e\u0003\u0001\u0012\u0001#\u0001\u0013\u0001\0\u0001\u0003\u0001\0\u0003\u0005\u0001\u0006\u0001\u000b\u0001\u0006\u0005\u0003\u0001\u0007\u000b\u0003\u0001\t\u0002\u0003\u0001\u0015\u0001 \u0001\u0016,\0\u0001\u0003\n\0\u0001\u0003\u0004\0\u0001\u0003\u0005\0\u0017\u0003\u0001\0\u001f\u0003\u0001\0\u01ca\u0003\u0004\0\f\u0003\u000e\0\u0005\u0003\u0007\0\u0001\u0003\u0001\0\u0001\u0003\u0081\0\u0005\u0003\u0001\0\u0002\u0003\u0002\0\u0004\u0003\b\0\u0001\u0003\u0001\0\u0003\u0003\u0001\0\u0001\u0003\u0001\0\u0014\u0003\u0001\0S\u0003\u0001\0\u008b\u0003\b\0\u009e\u0003\t\0&\u0003\u0002\0\u0001\u0003\u0007\0'\u0003H\0\u001b\u0003\u0005\0\u0003\u0003-\0+\u0003\u0015\0\n\u0004\u0004\0\u0002\u0003\u0001\0c\u0003\u0001\0\u0001\u0003\u000f\0\u0002\u0003\u0007\0\u0002\u0003\n\u0004\u0003\u0003\u0002\0\u0001\u0003\u0010\0\u0001\u0003\u0001\0\u001e\u0003\u001d\0Y\u0003\u000b\0\u0001\u0003\u000e\0\n\u0004!\u0003\t\0\u0002\u0003\u0004\0\u0001\u0003\u0005\0\u0016\u0003\u0004\0\u0001\u0003\t\0\u0001\u0003\u0003\0\u0001\u0003\u0017\0\u0019\u0003\u00ab\u00006\u0003\u0003\0\u0001\u0003\u0012\0\u0001\u0003\u0007\0\n\u0003\u0004\0\n\u0004\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0005\0\b\u0003\u0002\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0001\u0003\u0003\0\u0004\u0003\u0003\0\u0001\u0003\u0010\0\u0001\u0003\r\0\u0002\u0003\u0001\0\u0003\u0003\u0004\0\n\u0004\u0002\u0003\u0013\0\u0006\u0003\u0004\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u001f\0\u0004\u0003\u0001\0\u0001\u0003\u0007\0\n\u0004\u0002\0\u0003\u0003\u0010\0\t\u0003\u0001\0\u0003\u0003\u0001\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u0012\0\u0001\u0003\u000f\0\u0002\u0003\u0004\0\n\u0004\u0015\0\b\u0003\u0002\0\u0002\u0003\u0002\0\u0016\u0003\u0001\0\u0007\u0003\u0001\0\u0002\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u001e\0\u0002\u0003\u0001\0\u0003\u0003\u0004\0\n\u0004\u0001\0\u0001\u0003\u0011\0\u0001\u0003\u0001\0\u0006\u0003\u0003\0\u0003\u0003\u0001\0\u0004\u0003\u0003\0\u0002\u0003\u0001\0\u0001\u0003\u0001\0\u0002\u0003\u0003\0\u0002\u0003\u0003\0\u0003\u0003\u0003\0\f\u0003\u0016\0\u0001\u0003\u0015\0\n\u0004\u0015\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0017\u0003\u0001\0\n\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003\u001a\0\u0002\u0003\u0006\0\u0002\u0003\u0004\0\n\u0004\u0015\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0017\u0003\u0001\0\n\u0003\u0001\0\u0005\u0003\u0003\0\u0001\u0003 \0\u0001\u0003\u0001\0\u0002\u0003\u0004\0\n\u0004\u0001\0\u0002\u0003\u0012\0\b\u0003\u0001\0\u0003\u0003\u0001\0)\u0003\u0002\0\u0001\u0003\u0010\0\u0001\u0003\u0011\0\u0002\u0003\u0004\0\n\u0004\n\0\u0006\u0003\u0005\0\u0012\u0003\u0003\0\u0018\u0003\u0001\0\t\u0003\u0001\0\u0001\u0003\u0002\0\u0007\u0003:\u00000\u0003\u0001\0\u0002\u0003\f\0\u0007\u0003\t\0\n\u0004'\0\u0002\u0003\u0001\0\u0001\u0003\u0002\0\u0002\u0003\u0001\0\u0001\u0003\u0002\0\u0001\u0003\u0006\0\u0004\u0003\u0001\0\u0007\u0003\u0001\0\u0003\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0002\0\u0002\u0003\u0001\0\u0004\u0003\u0001\0\u0002\u0003\t\0\u0001\u0003\u0002\0\u0005\u0003\u0001\0\u0001\u0003\t\0\n\u0004\u0002\0\u0002\u0003\"\0\u0001\u0003\u001f\0\n\u0004\u0016\0\b\u0003\u0001\0$\u0003\u001b\0\u0005\u0003s\0+\u0003\u0014\0\u0001\u0003\n\u0004\u0006\0\u0006\u0003\u0004\0\u0004\u0003\u0003\0\u0001\u0003\u0003\0\u0002\u0003\u0007\0\u0003\u0003\u0004\0\r\u0003\f\0\u0001\u0003\u0001\0\n\u0004\u0006\0&\u0003\n\0+\u0003\u0001\0\u0001\u0003\u0003\0\u0149\u0003\u0001\0\u0004\u0003\u0002\0\u0007\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0002\0)\u0003\u0001\0\u0004\u0003\u0002\0!\u0003\u0001\0\u0004\u0003\u0002\0\u0007\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0002\0\u000f\u0003\u0001\09\u0003\u0001\0\u0004\u0003\u0002\0C\u0003%\0\u0010\u0003\u0010\0U\u0003\f\0\u026c\u0003\u0002\0\u0011\u0003\u0001\0\u001a\u0003\u0005\0K\u0003\u0015\0\r\u0003\u0001\0\u0004\u0003\u000e\0\u0012\u0003\u000e\0\u0012\u0003\u000e\0\r\u0003\u0001\0\u0003\u0003\u000f\u00004\u0003#\0\u0001\u0003\u0004\0\u0001\u0003\u0003\0\n\u0004&\0\n\u0004\u0006\0X\u0003\b\0)\u0003\u0001\0\u0001\u0003\u0005\0F\u0003\n\0\u001d\u0003)\0\n\u0004\u001e\u0003\u0002\0\u0005\u0003\u000b\0,\u0003\u0015\0\u0007\u0003\b\0\n\u0004&\0\u0017\u0003\t\u00005\u0003+\0\n\u0004\u0006\0\n\u0004\r\0\u0001\u0003]\0/\u0003\u0011\0\u0007\u0003\u0004\0\n\u0004)\0\u001e\u0003\r\0\u0002\u0003\n\u0004\u0006\0&\u0003\u001a\0$\u0003\u001c\0\n\u0004\u0003\0\u0003\u0003\n\u0004$\u0003k\0\u0004\u0003\u0001\0\u0004\u0003\u000e\0\u00c0\u0003@\0\u0116\u0003\u0002\0\u0006\u0003\u0002\0&\u0003\u0002\0\u0006\u0003\u0002\0\b\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u001f\u0003\u0002\u00005\u0003\u0001\0\u0007\u0003\u0001\0\u0001\u0003\u0003\0\u0003\u0003\u0001\0\u0007\u0003\u0003\0\u0004\u0003\u0002\0\u0006\u0003\u0004\0\r\u0003\u0005\0\u0003\u0003\u0001\0\u0007\u0003t\0\u0001\u0003\r\0\u0001\u0003\u0010\0\r\u0003e\0\u0001\u0003\u0004\0\u0001\u0003\u0002\0\n\u0003\u0001\0\u0001\u0003\u0003\0\u0005\u0003\u0006\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0001\u0003\u0001\0\u0004\u0003\u0001\0\u000b\u0003\u0002\0\u0004\u0003\u0005\0\u0005\u0003\u0004\0\u0001\u00034\0\u0002\u0003\u0a7b\0/\u0003\u0001\0/\u0003\u0001\0\u0085\u0003\u0006\0\u0004\u0003\u0011\0&\u0003\n\u00006\u0003\t\0\u0001\u0003\u0010\0\u0017\u0003\t\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003\u0001\0\u0007\u0003P\0\u0001\u0003\u01d5\0\u0002\u0003*\0\u0005\u0003\u0005\0\u0002\u0003\u0004\0V\u0003\u0006\0\u0003\u0003\u0001\0Z\u0003\u0001\0\u0004\u0003\u0005\0)\u0003\u0003\0^\u0003\u0011\0\u001b\u00035\0\u0010\u0003\u0200\0\u19b6\u0003J\0\u51cc\u00034\0\u048d\u0003C\0.\u0003\u0002\0\u010d\u0003\u0003\0\u0010\u0003\n\u0004\u0002\u0003\u0014\0/\u0003\u0010\0\u0019\u0003\b\0F\u00031\0\t\u0003\u0002\0g\u0003\u0002\0\u0004\u0003\u0001\0\u0002\u0003\u000e\0\n\u0003P\0\b\u0003\u0001\0\u0003\u0003\u0001\0\u0004\u0003\u0001\0\u0017\u0003\u001d\u00004\u0003\u000e\u00002\u0003\u001c\0\n\u0004\u0018\0\u0006\u0003\u0003\0\u0001\u0003\u0004\0\n\u0004\u001c\u0003\n\0\u0017\u0003\u0019\0\u001d\u0003\u0007\0/\u0003\u001c\0\u0001\u0003\n\u0004&\0)\u0003\u0017\0\u0003\u0003\u0001\0\b\u0003\u0004\0\n\u0004\u0006\0\u0017\u0003\u0003\0\u0001\u0003\u0005\u00000\u0003\u0001\0\u0001\u0003\u0003\0\u0002\u0003\u0002\0\u0005\u0003\u0002\0\u0001\u0003\u0001\0\u0001\u0003\u0018\0\u0003\u0003#\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0006\u0003\t\0\u0007\u0003\u0001\0\u0007\u0003\u0091\0#\u0003\r\0\n\u0004\u0006\0\u2ba4\u0003\f\0\u0017\u0003\u0004\u00001\u0003\u2104\0\u012e\u0003\u0002\0>\u0003\u0002\0j\u0003&\0\u0007\u0003\f\0\u0005\u0003\u0005\0\u0001\u0003\u0001\0\n\u0003\u0001\0\r\u0003\u0001\0\u0005\u0003\u0001\0\u0001\u0003\u0001\0\u0002\u0003\u0001\0\u0002\u0003\u0001\0l\u0003!\0\u016b\u0003\u0012\0@\u0003\u0002\u00006\u0003(\0\f\u0003t\0\u0005\u0003\u0001\0\u0087\u0003\u0013\0\n\u0004\u0007\0\u001a\u0003\u0006\0\u001a\u0003\u000b\0Y\u0003\u0003\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0006\u0003\u0002\0\u0003\u0003#\0");
    private static final int[] ZZ_ACTION = zzUnpackAction();
    private static final String ZZ_ACTION_PACKED_0 = "\u0002\0\u0001\u0001\u0001\u0002\u0001\u0003\u0002\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0002\b\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0002\u0001\u0001\u0018\u0001\u0001\u0001\u0019\u0002\u0004\u0002\0\u0002\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0001\0\u0001\u0004\u0001\0\u0001\u0004\u0001 \u0001\u0004";

    private static int[] zzUnpackAction() {
        int[] result = new int[49];
        int offset = 0;
        offset = zzUnpackAction("\u0002\0\u0001\u0001\u0001\u0002\u0001\u0003\u0002\u0004\u0001\u0005\u0001\u0006\u0001\u0007\u0002\b\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0002\u0001\u0001\u0018\u0001\u0001\u0001\u0019\u0002\u0004\u0002\0\u0002\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0001\0\u0001\u0004\u0001\0\u0001\u0004\u0001 \u0001\u0004", offset, result);
        return result;
    }

    private static int zzUnpackAction(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            do {
                result[j++] = value;
            } while (--count > 0);
        }
        return j;
    }


    private static final int[] ZZ_ROWMAP = zzUnpackRowMap();
    private static final String ZZ_ROWMAP_PACKED_0 = "\0\0\0$\0H\0l\0\u0090\0\u00b4\0\u00d8\0\u00fc\0H\0H\0\u0120\0\u0144\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0\u0168\0\u018c\0\u01b0\0\u01d4\0H\0\u01f8\0\u021c\0\u0240\0\u0264\0\u0288\0\u02ac\0\u02d0\0H\0H\0H\0H\0H\0H\0\u02f4\0\u0318\0\u033c\0\u02ac\0H\0H";

    private static int[] zzUnpackRowMap() {
        int[] result = new int[49];
        int offset = 0;
        offset = zzUnpackRowMap("\0\0\0$\0H\0l\0\u0090\0\u00b4\0\u00d8\0\u00fc\0H\0H\0\u0120\0\u0144\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0H\0\u0168\0\u018c\0\u01b0\0\u01d4\0H\0\u01f8\0\u021c\0\u0240\0\u0264\0\u0288\0\u02ac\0\u02d0\0H\0H\0H\0H\0H\0H\0\u02f4\0\u0318\0\u033c\0\u02ac\0H\0H", offset, result);
        return result;
    }

    private static int zzUnpackRowMap(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int high = packed.charAt(i++) << 16;
            result[j++] = high | packed.charAt(i++);
        }
        return j;
    }

    private static final int[] ZZ_TRANS = zzUnpackTrans();
    private static final String ZZ_TRANS_PACKED_0 = "\u0001\u0003\u0002\u0004\u0001\u0005\u0001\u0006\u0003\u0005\u0001\u0007\u0001\u0005\u0001\b\u0001\u0005\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0001\u0018\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0002\u0003\u0002\u0004\u0001 \u0001\u0003\u0003 \u0001\u0003\u0001 \u0001\u0003\u0001 \u0018\u0003%\0\u0002\u0004$\0\u0007\u0005\u0001\0\u0001\u0005\u001c\0\u0001\u0006\u0002\0\u0001!\u0001\u0006\u0001\0\u0001\"\u0001#\u001c\0\u0001\u0006\u0002\0\u0001!\u0001\u0006\u0001$\u0001\"\u0001#\u001c\0\u0001\"\u0003\0\u0001\"\u001b\0\u0001\u000b\u0001\0\f\u000b\u0001%\u0015\u000b\u0001\f\u0001\0\r\f\u0001&\u0014\f\u0017\0\u0001'\u0006\0\u0001(\u001c\0\u0001)#\0\u0001*,\0\u0001+\u0018\0\u0001,\u0011\0\u0007 \u0001\0\u0001 #\0\u0001#\u001c\0\u0001\"\u0001\0\u0001!\u0001\0\u0001\"\u0002\0\u0001#\u001c\0\u0001-\u0003\0\u0001-\u0003\0\u0002.\u001a\0\u0003/\u0001\0\u0001/\u0002\0\u0001/&\0\u0001\u000b\u0015\0\u0016,\u00010\f,\u0005\0\u0001-\u0001\0\u00011\u0001\0\u0001-\u001f\0\u0001-\u0003\0\u0001-\u001b\0";
    private static final int ZZ_UNKNOWN_ERROR = 0;
    private static final int ZZ_NO_MATCH = 1;
    private static final int ZZ_PUSHBACK_2BIG = 2;

    private static int[] zzUnpackTrans() {
        int[] result = new int[864];
        int offset = 0;
        offset = zzUnpackTrans("\u0001\u0003\u0002\u0004\u0001\u0005\u0001\u0006\u0003\u0005\u0001\u0007\u0001\u0005\u0001\b\u0001\u0005\u0001\t\u0001\n\u0001\u000b\u0001\f\u0001\r\u0001\u000e\u0001\u000f\u0001\u0010\u0001\u0011\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0001\u0016\u0001\u0017\u0001\u0018\u0001\u0019\u0001\u001a\u0001\u001b\u0001\u001c\u0001\u001d\u0001\u001e\u0001\u001f\u0002\u0003\u0002\u0004\u0001 \u0001\u0003\u0003 \u0001\u0003\u0001 \u0001\u0003\u0001 \u0018\u0003%\0\u0002\u0004$\0\u0007\u0005\u0001\0\u0001\u0005\u001c\0\u0001\u0006\u0002\0\u0001!\u0001\u0006\u0001\0\u0001\"\u0001#\u001c\0\u0001\u0006\u0002\0\u0001!\u0001\u0006\u0001$\u0001\"\u0001#\u001c\0\u0001\"\u0003\0\u0001\"\u001b\0\u0001\u000b\u0001\0\f\u000b\u0001%\u0015\u000b\u0001\f\u0001\0\r\f\u0001&\u0014\f\u0017\0\u0001'\u0006\0\u0001(\u001c\0\u0001)#\0\u0001*,\0\u0001+\u0018\0\u0001,\u0011\0\u0007 \u0001\0\u0001 #\0\u0001#\u001c\0\u0001\"\u0001\0\u0001!\u0001\0\u0001\"\u0002\0\u0001#\u001c\0\u0001-\u0003\0\u0001-\u0003\0\u0002.\u001a\0\u0003/\u0001\0\u0001/\u0002\0\u0001/&\0\u0001\u000b\u0015\0\u0016,\u00010\f,\u0005\0\u0001-\u0001\0\u00011\u0001\0\u0001-\u001f\0\u0001-\u0003\0\u0001-\u001b\0", offset, result);
        return result;
    }

    private static int zzUnpackTrans(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            value--;
            do {
                result[j++] = value;
            } while (--count > 0);
        }
        return j;
    }


    private static final char[] EMPTY_BUFFER = new char[0];
    private static final int YYEOF = -1;
    private static java.io.Reader zzReader = null;
    private static final String[] ZZ_ERROR_MSG = new String[]{"Unkown internal scanner error", "Error: could not match input", "Error: pushback value was too large"};
    private static final int[] ZZ_ATTRIBUTE = zzUnpackAttribute();
    private static final String ZZ_ATTRIBUTE_PACKED_0 = "\u0002\0\u0001\t\u0005\u0001\u0002\t\u0002\u0001\r\t\u0004\u0001\u0001\t\u0004\u0001\u0002\0\u0001\u0001\u0006\t\u0001\0\u0001\u0001\u0001\0\u0001\u0001\u0002\t";

    private static int[] zzUnpackAttribute() {
        int[] result = new int[49];
        int offset = 0;
        offset = zzUnpackAttribute("\u0002\0\u0001\t\u0005\u0001\u0002\t\u0002\u0001\r\t\u0004\u0001\u0001\t\u0004\u0001\u0002\0\u0001\u0001\u0006\t\u0001\0\u0001\u0001\u0001\0\u0001\u0001\u0002\t", offset, result);
        return result;
    }

    private static int zzUnpackAttribute(String packed, int offset, int[] result) {
        int i = 0;
        int j = offset;
        int l = packed.length();
        while (i < l) {
            int count = packed.charAt(i++);
            int value = packed.charAt(i++);
            do {
                result[j++] = value;
            } while (--count > 0);
        }
        return j;
    }


    private int zzLexicalState = 0;
    private CharSequence zzBuffer = "";
    private char[] zzBufferArray;
    private int zzMarkedPos;
    private int zzPushbackPos;
    private int zzCurrentPos;
    private int zzStartRead;
    private int zzEndRead;
    private boolean zzAtBOL = true;
    private boolean zzAtEOF;
    private int zzState;

    public _QlLexer() {
        this((java.io.Reader) null);
    }

    public _QlLexer(java.io.Reader in) {
        _QlLexer.zzReader = in;
    }

    public _QlLexer(java.io.InputStream in) {
        this(new java.io.InputStreamReader(in));
    }

    private static char[] zzUnpackCMap(String packed) {
        char[] map = new char[65536];
        int i = 0;
        int j = 0;
        while (i < 1664) {
            int count = packed.charAt(i++);
            char value = packed.charAt(i++);
            do {
                map[j++] = value;
            } while (--count > 0);
        }
        return map;
    }

    public final int getTokenStart() {
        return zzStartRead;
    }

    public final int getTokenEnd() {
        return getTokenStart() + yylength();
    }

    public void reset(CharSequence buffer, int start, int end, int initialState) {
        zzBuffer = buffer;
        zzBufferArray = CharArrayUtil.fromSequenceWithoutCopying(buffer);
        zzStartRead = start;
        zzMarkedPos = start;
        zzCurrentPos = start;
        zzPushbackPos = 0;
        zzAtEOF = false;
        zzAtBOL = true;
        zzEndRead = end;
        yybegin(initialState);
    }

    private boolean zzRefill() throws java.io.IOException {
        return true;
    }

    public final int yystate() {
        return zzLexicalState;
    }

    public final void yybegin(int newState) {
        zzLexicalState = newState;
    }

    public final CharSequence yytext() {
        return zzBuffer.subSequence(zzStartRead, zzMarkedPos);
    }

    public final char yycharat(int pos) {
        return zzBufferArray != null ? zzBufferArray[zzStartRead + pos] : zzBuffer.charAt(zzStartRead + pos);
    }

    public final int yylength() {
        return zzMarkedPos - zzStartRead;
    }

    private void zzScanError(int errorCode) {
        String message;
        try {
            message = ZZ_ERROR_MSG[errorCode];
        } catch (ArrayIndexOutOfBoundsException e) {
            message = ZZ_ERROR_MSG[ZZ_UNKNOWN_ERROR];
        }

        throw new Error(message);
    }

    public void yypushback(int number) {
        if (number > yylength())
            zzScanError(ZZ_PUSHBACK_2BIG);

        zzMarkedPos -= number;
    }

    public com.intellij.psi.tree.IElementType advance() throws java.io.IOException {
        int zzInput;
        int zzAction;


        int zzCurrentPosL;
        int zzMarkedPosL;
        int zzEndReadL = zzEndRead;
        CharSequence zzBufferL = zzBuffer;
        char[] zzBufferArrayL = zzBufferArray;
        char[] zzCMapL = ZZ_CMAP;

        int[] zzTransL = ZZ_TRANS;
        int[] zzRowMapL = ZZ_ROWMAP;
        int[] zzAttrL = ZZ_ATTRIBUTE;

        while (true) {
            zzMarkedPosL = zzMarkedPos;

            zzAction = -1;

            zzStartRead = zzMarkedPosL;
            zzCurrentPos = zzMarkedPosL;
            zzCurrentPosL = zzMarkedPosL;


            zzState = ZZ_LEXSTATE[zzLexicalState];


            zzForAction:
            {
                while (true) {

                    if (zzCurrentPosL < zzEndReadL)
                        zzInput = zzBufferArrayL != null ? zzBufferArrayL[zzCurrentPosL++] : zzBufferL.charAt(zzCurrentPosL++);
                    else if (zzAtEOF) {
                        zzInput = YYEOF;
                        break zzForAction;
                    } else {
                        zzCurrentPos = zzCurrentPosL;
                        zzMarkedPos = zzMarkedPosL;
                        boolean eof = zzRefill();
                        zzCurrentPosL = zzCurrentPos;
                        zzMarkedPosL = zzMarkedPos;
                        zzBufferL = zzBuffer;
                        zzEndReadL = zzEndRead;
                        if (eof) {
                            zzInput = YYEOF;
                            break zzForAction;
                        } else {
                            zzInput = zzBufferArrayL != null ? zzBufferArrayL[zzCurrentPosL++] : zzBufferL.charAt(zzCurrentPosL++);
                        }
                    }
                    int zzNext = zzTransL[zzRowMapL[zzState] + zzCMapL[zzInput]];
                    if (zzNext == -1) break zzForAction;
                    zzState = zzNext;

                    int zzAttributes = zzAttrL[zzState];
                    if ((zzAttributes & 1) == 1) {
                        zzAction = zzState;
                        zzMarkedPosL = zzCurrentPosL;
                        if ((zzAttributes & 8) == 8) break zzForAction;
                    }

                }
            }


            // store back cached position
            zzMarkedPos = zzMarkedPosL;

            switch (zzAction < 0 ? zzAction : ZZ_ACTION[zzAction]) {
                case 1:
                    yybegin(YYINITIAL);
                    return TokenType.BAD_CHARACTER;
                case 33:
                    break;
                case 2:
                    yybegin(YYINITIAL);
                    return TokenType.WHITE_SPACE;
                case 34:
                    break;
                case 3:
                    yybegin(YYINITIAL);
                    return QlLexer.QL_IDENTIFIER;
                case 35:
                    break;
                case 4:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_NUMBER;
                case 36:
                    break;
                case 5:
                    yybegin(QUALIFIED);
                    return QlTypes.QL_DOT;
                case 37:
                    break;
                case 6:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_PLUS;
                case 38:
                    break;
                case 7:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_MINUS;
                case 39:
                    break;
                case 8:
                    yybegin(YYINITIAL);
                    return QlLexer.QL_STRING_UNCLOSED;
                case 40:
                    break;
                case 9:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_LEFT_PAREN;
                case 41:
                    break;
                case 10:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_RIGHT_PAREN;
                case 42:
                    break;
                case 11:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_LEFT_BRACKET;
                case 43:
                    break;
                case 12:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_RIGHT_BRACKET;
                case 44:
                    break;
                case 13:
                    yybegin(QUALIFIED);
                    return QlTypes.QL_DOLLAR;
                case 45:
                    break;
                case 14:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_LEFT_BRACE;
                case 46:
                    break;
                case 15:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_RIGHT_BRACE;
                case 47:
                    break;
                case 16:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_EQ;
                case 48:
                    break;
                case 17:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_DIV;
                case 49:
                    break;
                case 18:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_MUL;
                case 50:
                    break;
                case 19:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_QUEST;
                case 51:
                    break;
                case 20:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_COMMA;
                case 52:
                    break;
                case 21:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_COLON;
                case 53:
                    break;
                case 22:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_LT;
                case 54:
                    break;
                case 23:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_GT;
                case 55:
                    break;
                case 24:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_SEMICOLON;
                case 56:
                    break;
                case 25:
                    yybegin(YYINITIAL);
                    return QlLexer.QL_QUAL_IDENTIFIER;
                case 57:
                    break;
                case 26:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_STRING;
                case 58:
                    break;
                case 27:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_LE;
                case 59:
                    break;
                case 28:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_NE;
                case 60:
                    break;
                case 29:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_GE;
                case 61:
                    break;
                case 30:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_HQL_NE;
                case 62:
                    break;
                case 31:
                    yybegin(YYINITIAL);
                    return QlTypes.QL_OP_CONCAT;
                case 63:
                    break;
                case 32:
                    return QlTypes.QL_EL_PARAMETER;
                case 64:
                    break;
                default:
                    if (zzInput == YYEOF && zzStartRead == zzCurrentPos) {
                        zzAtEOF = true;

                        return null;
                    } else {
                        zzScanError(ZZ_NO_MATCH);
                    }
            }
        }
    }

}
