/*
 * Evaluates an arithmetic expression given as text. Shunting-yard first turns the infix string
 * into space-separated postfix tokens; the tokens are then evaluated on a BigDecimal stack.
 * Division rounds to two decimals half up. Failed operations and non-numeric tokens are skipped,
 * and the result is "0" unless exactly one value is left.
 */
package ru.rallator.procoins.app.Components;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

public class StringToMathOperation {
    /**
     * A lower number binds tighter: 1 for * and /, 2 for + and -.
     */
    private static final Map<String, Integer> MAIN_MATH_OPERATIONS = new HashMap<>();

    static {
        MAIN_MATH_OPERATIONS.put("*", 1);
        MAIN_MATH_OPERATIONS.put("/", 1);
        MAIN_MATH_OPERATIONS.put("+", 2);
        MAIN_MATH_OPERATIONS.put("-", 2);

    }
    private static  String sortingStation(String expression, Map<String, Integer> operators,
                                                 String openBracket, String closeBracket) {
        if (expression == null || expression.length() == 0) {
            throw new IllegalStateException("Expression isn't specified.");
        }
        if (operators == null || operators.isEmpty()) {
            throw new IllegalStateException("Operations aren't specified.");
        }
        List<String> out = new ArrayList<>();
        Stack<String> stackOperators = new Stack<>();

        StringBuilder builder;
        // Only plain spaces are removed; other whitespace stays in operand text.
        String expr = expression.replace(" ","");

        Set<String> delimiters = new HashSet<>(operators.keySet());
        delimiters.add(openBracket);
        delimiters.add(closeBracket);
        int pos = 0;
        boolean flag = true;
        boolean expectOperand = true;
        // Each pass finds the nearest delimiter at or after pos, and the text before it becomes an
        // operand. A minus where an operand is expected stays with the number that follows it.
        while (flag) {
            int minIdx = expr.length();
            String delim = "";
            // A minus where an operand is expected, not followed by a bracket, is unary. Example
            // "3*-2": after * the search starts past the minus, no delimiter is found, and "-2"
            // becomes one operand, giving "3 -2 *".
            boolean unary = expectOperand && expr.startsWith("-", pos)
                    && !expr.startsWith(openBracket, pos + 1);
            for (String s : delimiters) {
                int idx = expr.indexOf(s, unary ? pos + 1 : pos);
                if (idx >= 0 && idx < minIdx) {
                    delim = s;
                    minIdx = idx;
                }
            }
            // With no delimiter left the loop ends, and the remaining text is added after it as
            // the last operand.
            if (minIdx == expr.length()) {
                flag = false;
                continue;
            }
            // Adjacent delimiters such as "*(" leave pos equal to minIdx, so no empty operand is
            // added.
            if (pos != minIdx) {
                out.add(expr.substring(pos, minIdx));
            }
            if (delim.equals(openBracket)) {
                stackOperators.push(delim);
            } else if (delim.equals(closeBracket)) {

                // An unmatched ")" throws: IllegalArgumentException once popping empties the
                // stack, or EmptyStackException from peek if it was empty already.
                while (!stackOperators.peek().equals(openBracket)) {
                    out.add(stackOperators.pop());
                    if (stackOperators.empty()) {
                        throw new IllegalArgumentException("Unmatched brackets");
                    }
                }
                stackOperators.pop();
            } else {

                while (!stackOperators.empty())
                {
                    // Stacked operators of equal or tighter priority are popped first, which makes
                    // equal priorities left-associative: "8-3-2" becomes "8 3 - 2 -", giving 3.
                    if(stackOperators.peek().equals(openBracket)||
                            operators.get(delim) < operators.get(stackOperators.peek()))
                        break;
                    out.add(stackOperators.pop());
                }
                stackOperators.push(delim);
            }
            // After ")" a following minus is binary; after any other delimiter an operand is
            // expected again.
            expectOperand = !delim.equals(closeBracket);
            pos = minIdx + delim.length();
        }

        if (pos != expr.length()) {
            out.add(expr.substring(pos));
        }
        // Leftover operators go out in stack order; an unmatched "(" also lands here and is later
        // skipped as a non-numeric token.
        while (!stackOperators.empty()) {
            out.add(stackOperators.pop());
        }
        builder = new StringBuilder();
        if (!out.isEmpty()) {
            builder.append(out.remove(0));
        }
        while (!out.isEmpty()) {
            builder.append(" ").append(out.remove(0));
        }

        return builder.toString();
    }

    // вспомогательный вариант со скобками по умолчанию
    private static String sortingStation(String expression, Map<String, Integer> operators) {
        return sortingStation(expression, operators, "(", ")");
    }

    public static String calculateExpression(String expression)
    {

        String expressionRPN = sortingStation(expression, MAIN_MATH_OPERATIONS);
        StringTokenizer st = new StringTokenizer(expressionRPN, " ");
        Stack<BigDecimal> stack = new Stack<BigDecimal>();
        while (st.hasMoreTokens()) {

            // узнаем очередной токен: операцию или операнд
            String curTok = st.nextToken();

            if (!MAIN_MATH_OPERATIONS.keySet().contains(curTok)) {

                try {
                    // A token that is neither an operator nor a valid number, such as "(" or "2a",
                    // is dropped without changing the stack.
                    stack.push(new BigDecimal(curTok));

                } catch (NumberFormatException ex) {
                    // нечисловой токен пропускается
                }
            } else {

                try {
                    BigDecimal double2 = stack.pop();
                    // A missing left operand counts as zero, so "-(1+2)" gives "1 2 + -" and 0 - 3
                    // = -3.
                    BigDecimal double1 =  stack.empty() ? BigDecimal.ZERO: stack.pop();

                    switch (curTok) {
                        case "+":
                            stack.push(double1.add(double2));
                            break;
                        case "-":
                            stack.push(double1.subtract(double2));
                            break;
                        case "*":
                            stack.push(double1.multiply(double2));
                            break;
                        case "/":
                            // Example: 10 / 3 gives 3.33. Dividing by zero throws
                            // ArithmeticException, which is caught after both operands were
                            // already popped, so they are lost.
                            stack.push(double1.divide(double2, 2, RoundingMode.HALF_UP));
                            break;
                    }
                } catch (EmptyStackException | ArithmeticException ignore) {
                    // ошибочная операция пропускается
                }
            }
        }

        // Leftover or missing values give "0", e.g. "2 3" with no operator leaves two values.
        return stack.size() != 1? "0" : stack.pop().toString();
    }

}
