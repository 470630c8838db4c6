/*
 * Turns annotation attribute text into cache keys. Text holding a # is parsed as a SpEL expression
 * whose variables are the intercepted method's parameters by name, and any other text is used as
 * written. A blank key falls back to the method's signature followed by its argument values.
 * getKeyValue is the entry point and delegates non-blank keys to getELValue.
 */
package com.dralafen.annotation.utils;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.expression.MethodBasedEvaluationContext;
import org.springframework.core.DefaultParameterNameDiscoverer;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;

/**
 * 注解属性的EL支持：含#的表达式按方法参数名求值（#id、'u:' + #id），其他文本原样使用
 */
public class ELSupportHelper {

    private static final String EL_TAG = "#";

    private static final ExpressionParser PARSER = new SpelExpressionParser();

    private static final DefaultParameterNameDiscoverer NAME_DISCOVERER = new DefaultParameterNameDiscoverer();

    /**
     * Value of the expression over the method's arguments, or the text itself when it holds no #.
     */
    public static String getELValue(ProceedingJoinPoint joinPoint, String expression) {
        // A null expression returns null, and plain text such as "user:" comes back unchanged
        // without parsing.
        if (expression == null || !expression.contains(EL_TAG)) {
            return expression;
        }
        Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
        MethodBasedEvaluationContext context = new MethodBasedEvaluationContext(joinPoint.getTarget(), method,
                joinPoint.getArgs(), NAME_DISCOVERER);
        // Parses on every call. For id "7", "#id" gives "7" and "'u:' + #id" gives "u:7".
        Object value = PARSER.parseExpression(expression).getValue(context);
        // A null result stays null instead of becoming the text "null".
        return value == null ? null : value.toString();
    }

    /**
     * Cache key: the expression's value, or for a blank key one made from the method and its arguments.
     */
    public static String getKeyValue(ProceedingJoinPoint joinPoint, String key) {
        if (StringUtils.isBlank(key)) {
            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            // deepToString also expands nested arrays, so calls with equal array arguments get the
            // same key. For args ["1"] the key is the method's toString followed by "[1]".
            return method.toString() + Arrays.deepToString(joinPoint.getArgs());
        }
        return getELValue(joinPoint, key);
    }
}
