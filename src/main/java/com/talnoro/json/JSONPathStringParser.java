/*
 * Runs JSONPath queries over a JSON document that is parsed once at construction, using a shared
 * configuration backed by Jackson. Both parse methods and matches read that stored document. A
 * path that does not exist gives no match or false, and any other failure becomes a
 * ParseException. List and object results are turned back into JSON text with a shared
 * ObjectMapper, scalars are returned as they are, and the indexed parse picks one element from a
 * list result using a 1-based index.
 */
package com.talnoro.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.talnoro.stringparser.AbstractStringParser;
import com.talnoro.stringparser.Result;
import com.ibm.greenhat.logging.Level;
import com.ibm.greenhat.logging.Logger;
import com.ibm.greenhat.logging.LoggerFactory;
import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.JsonPathException;
import com.jayway.jsonpath.PathNotFoundException;
import com.jayway.jsonpath.spi.json.JacksonJsonProvider;
import com.jayway.jsonpath.spi.mapper.JacksonMappingProvider;

import java.text.ParseException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A string parser that handles queries written in JSONPath.
 */
public class JSONPathStringParser extends AbstractStringParser {
    public static final String TYPE = "JSONPath Query";

    private static final Logger LOGGER = LoggerFactory.getLogger(JSONPathStringParser.class);
    private static final ObjectMapper JSON_MAPPER = new ObjectMapper();
    /**
     * Built once and shared by every instance, so all documents are parsed and mapped with
     * Jackson.
     */
    private static final Configuration JSONPATH_CONFIG = Configuration.builder()
            .jsonProvider(new JacksonJsonProvider())
            .mappingProvider(new JacksonMappingProvider())
            .build();

    /** The parsed JSON document context. */
    private final DocumentContext document;

    /**
     * Initialises a new instance of {@link JSONPathStringParser}.
     */
    public JSONPathStringParser() {
        // With no document, both parse methods always return no match and matches returns false.
        this.document = null;
    }

    /**
     * Initialises a new instance of {@link JSONPathStringParser} and parses
     * the contents provided as JSON.
     *
     * @param contents the contents, they must be JSON.
     */
    public JSONPathStringParser(final String contents) {
        // Parsing happens here, so malformed contents fail in the constructor rather than during a
        // later query.
        this.document = JsonPath.using(JSONPATH_CONFIG).parse(contents);
    }

    /**
     * Verify the compilation of the given JSONPath expression.
     * @param expression the expression to verify
     * @return {@code true} if the given expression is valid
     */
    public boolean isValidExpression(final String expression) {
        try {
            // This only compiles the expression and never reads the document, so it works on an
            // instance from either constructor.
            JsonPath.compile(expression);
            return true;
        } catch (JsonPathException | IllegalArgumentException e) {
            return false;
        }
    }

    @Override
    public Result parse(final String jsonPath) throws ParseException {
        try {
            if (jsonPath != null && this.document != null) {
                final Object value = this.document.read(jsonPath);
                // Re-serialising keeps structured results as JSON text, e.g. a path that selects
                // two names gives ["a","b"] rather than a Java List.
                if (value instanceof Collection<?> || value instanceof Map<?, ?>) {
                    return Result.of(JSON_MAPPER.writeValueAsString(value));
                }
                return Result.of(value);
            }
        } catch (final PathNotFoundException e) {
            return Result.noMatch();
        } catch (final Exception e) {
            // Any failure other than a missing path is logged and rethrown with error offset 0.
            LOGGER.log(Level.WARNING, e, "Parsing JSON with JSONPath %s failed", new Object[]{jsonPath});
            throw new ParseException(e.toString(), 0);
        }
        return Result.noMatch();
    }

    @Override
    public Result parse(final String jsonPath, final int matchIndex) throws ParseException {
        try {
            if (jsonPath != null && this.document != null) {
                // Callers count matches from 1: for the list ["a","b"], index 2 becomes element 1
                // and gives "b", while index 3 gives no match.
                final int zeroBasedIndex = matchIndex - 1;
                final Object value = this.document.read(jsonPath);
                if (value instanceof List<?>) {
                    return boundsSafeExtractResult((List<?>) value, zeroBasedIndex);
                } else if (value instanceof Collection<?> || value instanceof Map<?, ?>) {
                    return Result.of(JSON_MAPPER.writeValueAsString(value));
                }
                return Result.of(value);
            }
        } catch (final PathNotFoundException e) {
            return Result.noMatch();
        } catch (final Exception e) {
            LOGGER.log(Level.WARNING, e, "Parsing JSON with JSONPath %s failed", new Object[]{jsonPath});
            throw new ParseException(e.toString(), 0);
        }
        return Result.noMatch();
    }

    /**
     * Returns the element at the 0-based index, or no match when the list is null, empty or too
     * short. A negative index, which comes from a matchIndex of 0 or below, falls back to the
     * first element, and an element that is itself a list or map is serialised to JSON text.
     */
    private Result boundsSafeExtractResult(final List<?> values, final int matchIndex) throws JsonProcessingException {
        if (values != null && !values.isEmpty() && matchIndex <= values.size() - 1) {
            final Object value = matchIndex < 0 ? values.get(0) : values.get(matchIndex);
            if (value instanceof Collection<?> || value instanceof Map<?, ?>) {
                return Result.of(JSON_MAPPER.writeValueAsString(value));
            }
            return Result.of(value);
        }
        return Result.noMatch();
    }

    @Override
    public boolean matches(final String jsonPath) throws ParseException {
        try {
            if (jsonPath == null || this.document == null) {
                return false;
            }
            final Object value = this.document.read(jsonPath);
            // An empty collection, such as a filter that selects nothing, counts as no match,
            // while every other value, including a JSON null, counts as a match.
            if (value instanceof Collection<?>) {
                return !((Collection<?>) value).isEmpty();
            }
            return true;
        } catch (final PathNotFoundException e) {
            return false;
        } catch (final Exception e) {
            // Unlike the parse methods, this path does not log and keeps only the exception
            // message.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    @Override
    public String getType() {
        return TYPE;
    }
}
