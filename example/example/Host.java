/*
 * Loads a plug-in the way a host does and drives its parts from the command line, printing every
 * result to standard output. load() reads plugin.xml, builds each declared class, registers string
 * parser factories and keeps the A3Plugin, then builds that plugin's extensions and registers
 * field expanders and schema sources with the shared FieldExpanderManager. The maps filled by
 * load() (declared, extensions, extensionPoints) and the plugin field are the state that every
 * later method looks things up in, so load() must run first. main picks one command: plugin
 * listing, message expansion and collapse, schema inspection, JSONPath queries, field actions
 * turned into paths, or a Swing screen.
 */
package example;

import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ibm.rational.rit.spi.common.util.Log;
import com.talnoro.a3.a3GUI.editor.messageeditor.actions.ActionsToPathExtension;
import com.talnoro.a3.a3utils.MessageFieldNode;
import com.talnoro.a3.a3utils.MessageFieldNodes;
import com.talnoro.a3.a3utils.contentrecognition.api.ContentRecognitionPlugin;
import com.talnoro.a3.a3utils.fieldexpander.CollapsedActions;
import com.talnoro.a3.a3utils.fieldexpander.DefaultCollapseSettings;
import com.talnoro.a3.a3utils.fieldexpander.FieldExpanderManager;
import com.talnoro.a3.a3utils.fieldexpander.FieldExpanderUtils;
import com.talnoro.a3.a3utils.fieldexpander.api.ExpandSettings;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderPlugin;
import com.talnoro.a3.a3utils.fieldexpander.api.FieldExpanderProperties;
import com.talnoro.a3.a3utils.fieldexpander.api.IFieldExpanderPropertiesEditor;
import com.talnoro.a3.a3utils.nodeformatters.api.NodeFormatterFeature;
import com.talnoro.a3.packetiser.PacketPeeker;
import com.talnoro.a3.plugins.A3Extension;
import com.talnoro.a3.plugins.A3Plugin;
import com.talnoro.config.Config;
import com.talnoro.config.SimpleXMLConfig;
import com.talnoro.fieldactions.ActionResultCollection;
import com.talnoro.fieldactions.ActionResultImpl;
import com.talnoro.fieldactions.ExpressionComponent;
import com.talnoro.fieldactions.FieldAction;
import com.talnoro.fieldactions.FieldActionObject;
import com.talnoro.fieldactions.FieldActionObjectAttribute;
import com.talnoro.fieldactions.FieldActionProcessingContext;
import com.talnoro.fieldactions.FieldActionStoreExtension;
import com.talnoro.fieldactions.FieldActionValidateExtension;
import com.talnoro.fieldactions.TagExpressionAction;
import com.talnoro.fieldactions.store.ExpressionAction;
import com.talnoro.fieldactions.store.StoreAction;
import com.talnoro.fieldactions.store.copy.CopyStoreAction;
import com.talnoro.fieldactions.validate.DoesExistAction;
import com.talnoro.fieldactions.validate.equality.EqualityAction;
import com.talnoro.fieldactions.validate.length.LengthAction;
import com.talnoro.fieldactions.validate.name.NameAction;
import com.talnoro.fieldactions.validate.regex.RegexAction;
import com.talnoro.fieldactions.value.value.ValueAction;
import com.talnoro.ghTester.editableresources.extensions.EditableResourcePlugin;
import com.talnoro.ghTester.expressions.Function;
import com.talnoro.json.schema.JSONContext;
import com.talnoro.json.schema.JSONSchemaInliner;
import com.talnoro.json.schema.JSONSchemaRoot;
import com.talnoro.schema.AssocDef;
import com.talnoro.schema.Definition;
import com.talnoro.schema.ExternalSchemaSource;
import com.talnoro.schema.Root;
import com.talnoro.schema.Schema;
import com.talnoro.schema.SchemaSource;
import com.talnoro.schema.factory.swing.ExternalSchemaSourceFactory;
import com.talnoro.schema.factory.swing.SchemaSourcePanel;
import com.talnoro.stringparser.StringParser;
import com.talnoro.stringparser.StringParserFactory;
import com.talnoro.tags.TagDataStore;
import com.talnoro.type.NativeTypes;
import com.talnoro.type.Type;
import com.talnoro.utils.EncodingTypes;
import com.talnoro.utils.http.mimetypes.ContentTypeEncodingMatcher;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.mail.internet.ContentType;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The example host: it loads the plug-in as a host does (plugin.xml, then JSONPlugin's extensions)
 * and runs the plug-in's jobs from the command line.
 */
public final class Host {
    /**
     * Extension point ids as plugin.xml names them. Apart from FUNCTIONS, each is also the key
     * under which declared holds the object built for that point, and query, message, actions and
     * show look those objects up by these keys.
     */
    public static final String PLUGINS = "com.talnoro.a3.plugins";
    /**
     * Entries at this point are keyed in declared by their name attribute instead of the point,
     * which is how function() finds the object under "JSONPath".
     */
    public static final String FUNCTIONS = "com.talnoro.ghTester.functions";
    public static final String VALIDATE_ACTIONS = "com.talnoro.fieldactions.validate";
    public static final String STORE_ACTIONS = "com.talnoro.fieldactions.store";
    public static final String ACTIONS_TO_PATH = "com.talnoro.a3.messageeditor.actionstopath";
    public static final String ENCODING_MATCHERS = "com.talnoro.utils.mimetypes.encodingmatcher";

    private static final PrintStream OUT = System.out;

    /** What plugin.xml declares, by extension point (functions by name), and JSONPlugin's extensions by id. */
    public final Map<String, Object> declared = new LinkedHashMap<>();
    /**
     * Extension id to the instance that plugin.getInstance returned, in the plugin's order; a
     * value may be null, which className() allows for.
     */
    public final Map<String, Object> extensions = new LinkedHashMap<>();
    /**
     * Extension id to its extension point id, read only by printPlugin.
     */
    public final Map<String, String> extensionPoints = new LinkedHashMap<>();
    /**
     * Set by load() from plugin.xml; if more than one entry builds an A3Plugin, the last one is
     * kept.
     */
    public A3Plugin plugin;

    /** Reads plugin.xml from the class path, builds and registers each declared class and JSONPlugin's extensions. */
    public static Host load() throws Exception {
        Host host = new Host();
        // plugin.xml is found through the context class loader, so it has to be on the class path
        // of the running thread.
        Config xml = SimpleXMLConfig.read(Thread.currentThread().getContextClassLoader().getResourceAsStream("plugin.xml"));
        for (Config entry : xml.getChildrenCalled("extension")) {
            // Each declared class needs a no-argument constructor; any reflection failure
            // propagates out of load().
            Object built = Class.forName(entry.getString("class")).getDeclaredConstructor().newInstance();
            String point = entry.getString("point");
            // A second entry with the same point (or function name) replaces the first object,
            // while LinkedHashMap keeps the key at its first position.
            host.declared.put(FUNCTIONS.equals(point) ? entry.getString("name") : point, built);
            if (built instanceof StringParserFactory) {
                // Registering here puts the factory into StringParser's static registry before
                // query() creates a StringParser.
                StringParser.register((StringParserFactory) built);
            } else if (built instanceof A3Plugin) {
                host.plugin = (A3Plugin) built;
            }
        }
        // Depends on plugin.xml having declared an A3Plugin in the loop above, since host.plugin
        // is read here.
        for (A3Extension extension : host.plugin.getExtensions()) {
            Object built = host.plugin.getInstance(extension.getExtensionId());
            host.extensions.put(extension.getExtensionId(), built);
            host.extensionPoints.put(extension.getExtensionId(), extension.getExtensionPointId());
            if (built instanceof FieldExpanderPlugin) {
                // Registration with the manager singleton lets expand() get this expander back by
                // the node formatter's field expander id.
                FieldExpanderManager.getInstance().register((FieldExpanderPlugin) built);
            } else if (built instanceof SchemaSource) {
                FieldExpanderManager.getInstance().register((SchemaSource) built);
            }
        }
        return host;
    }

    public static void main(String[] args) throws Exception {
        Host host = load();
        // The arguments after the command. Math.min keeps subList valid when there are no
        // arguments: for ["query", "a.json", "$.x"] rest is ["a.json", "$.x"], and for an empty
        // array it is subList(0, 0), which is empty.
        List<String> rest = new ArrayList<>(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        // With no arguments the switch value is "", which reaches the default branch and prints
        // the usage text.
        switch (args.length == 0 ? "" : args[0]) {
            case "plugin":
                host.printPlugin();
                break;
            case "message":
                host.message(rest);
                break;
            case "schema":
                // The schema, actions and show commands read rest by index, so they need at least
                // one argument after the command (two for show); otherwise get throws
                // IndexOutOfBoundsException.
                host.schema(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "query":
                host.query(rest);
                break;
            case "actions":
                host.actions(rest.get(0), rest.subList(1, rest.size()));
                break;
            case "show":
                host.show(rest.get(0), rest.get(1), rest.subList(2, rest.size()));
                break;
            default:
                OUT.println("commands: plugin | message FILE [--type CONTENT-TYPE] [--schema SCHEMA-FILE --root ROOT-ID]"
                        + " | schema FILE [POINTER[:TITLE[:ID]]]... | query FILE PATH [INSTANCE] [--tag NAME=VALUE]..."
                        + " | actions FILE FIELD:ACTION[=ARG]... | show expander FILE | show source SCHEMA-FILE [POINTER...]"
                        + " | show validate FILE [PATH] | show store FILE [PATH]");
        }
    }

    private void printPlugin() {
        OUT.println(plugin.getDescription());
        // Each extension in load order, as its point, its id and the built class name.
        extensions.forEach((id, built) -> OUT.println("  " + extensionPoints.get(id) + "  " + id + "  -> " + className(built)));
        OUT.println("plugin.xml:");
        declared.forEach((point, built) -> OUT.println("  " + point + "  -> " + className(built)));
    }

    private static String className(Object built) {
        return built == null ? "null" : built.getClass().getName();
    }

    // ---- messages ----

    public NodeFormatterFeature nodeFormatter() {
        // Precondition: the plugin registered an extension under this id that implements
        // NodeFormatterFeature, or the cast fails; expand() and message() both depend on it.
        return (NodeFormatterFeature) extensions.get("JSON.nodeformatter");
    }

    /** Expands a message body through the node formatter's field expander; null schema: the generic one. */
    public MessageFieldNode expand(String body, Schema schema, String root, Log log) throws Exception {
        // The expander is chosen through the node formatter rather than by a fixed id. Its
        // properties are made for the given schema, and the root id is set on them (null when no
        // root is given).
        FieldExpanderPlugin expander = FieldExpanderManager.getInstance().getPlugin(nodeFormatter().getFieldExpanderId());
        FieldExpanderProperties props = FieldExpanderManager.getInstance().createProperties(schema, expander.getId());
        props.setRoot(root);
        // Builds a wrapper node called "message" of string type whose expression is the raw body;
        // expanding it adds the parsed content beneath it, which callers read with getChild(0).
        // Warnings go to the given log.
        MessageFieldNode node = MessageFieldNodes.create();
        node.setName("message");
        node.setNodeFormatter(nodeFormatter().getId());
        node.setFieldExpanderProperties(props);
        node.setType(NativeTypes.STRING.getInstance());
        node.setCoreType(NativeTypes.STRING.getInstance());
        node.setExpression(body, NativeTypes.STRING.getInstance());
        expander.getFactory().createFieldExpanderInstance(props).expandField(node, new ExpandSettings(true, log));
        return node;
    }

    /** Collapses an expanded message back to its text, from the fields' values. */
    public static String collapse(MessageFieldNode node) throws Exception {
        // Collapses in place, then reads the rebuilt text back from the node's value; the cast
        // requires that value to be a String.
        FieldExpanderUtils.collapseField(node, new DefaultCollapseSettings(false, false, false, true));
        return (String) node.getValue();
    }

    private void message(List<String> args) throws Exception {
        byte[] bytes = Files.readAllBytes(new File(args.get(0)).toPath());
        // Content type defaults to application/json; schema file and root default to null, which
        // selects the generic expansion.
        String contentType = option(args, "--type", "application/json");
        String schemaFile = option(args, "--schema", null);
        String root = option(args, "--root", null);

        ContentTypeEncodingMatcher matcher = (ContentTypeEncodingMatcher) declared.get(ENCODING_MATCHERS);
        // getEncoding may return null; the decode below then falls back to the matcher's default
        // encoding.
        String encoding = matcher.getEncoding(bytes);
        OUT.println("content type " + contentType + ": matches " + matcher.matches(new ContentType(contentType)) + ", encoding " + encoding);
        EncodingTypes.EncodingType bom = EncodingTypes.getBomEncoding(bytes);
        // Skips a byte order mark so the decoded text does not start with it: for a three-byte
        // mark, decoding starts at byte 3 and covers length minus 3 bytes.
        int skip = bom == null ? 0 : bom.getBOMLength();
        String text = new String(bytes, skip, bytes.length - skip, encoding != null ? encoding : matcher.getDefaultEncoding());

        // packets() re-encodes the decoded text as UTF-8, so packet lengths are counted in UTF-8
        // bytes whatever the file's own encoding was.
        List<String> bodies = packets(text);
        // When the peeker finds nothing, for example because it rejects the first packet, the
        // whole text is expanded as one body.
        if (bodies.isEmpty()) {
            OUT.println("no packets: the body is taken whole");
            bodies.add(text);
        }
        // The recognition extension is reached through the id the node formatter names, not
        // through a fixed id.
        ContentRecognitionPlugin recognition = (ContentRecognitionPlugin) extensions.get(nodeFormatter().getContentRecognitionId());
        // The schema source is built with no processing roots; --root is applied to the expander
        // properties in expand().
        Schema schema = schemaFile == null ? null : source(schemaFile, new ArrayList<>()).getSchema();
        OUT.println("schema " + (schema == null ? "generic JSON" : schema.getName()) + ", root " + root);
        for (String body : bodies) {
            boolean json = recognition.getRecognition().recognises(body);
            OUT.println("JSON recognised: " + json);
            // Bodies that are not recognised as JSON are skipped after printing false, but a blank
            // body is still expanded.
            if (json || body.isBlank()) {
                Log log = new Log();
                MessageFieldNode node = expand(body, schema, root, log);
                // Printing starts at the expanded content, so paths begin with the content's name
                // rather than with the wrapper "message".
                printTree(node.getChild(0), "");
                log.getWarnings().forEach(w -> OUT.println("warning: " + w));
                // Warnings are printed before collapsing, and a collapse error is caught so that
                // the remaining bodies are still processed.
                try {
                    OUT.println("collapsed:\n" + collapse(node));
                } catch (Exception e) {
                    OUT.println("collapse error: " + e.getMessage());
                }
            }
        }
    }

    /** Splits the text into packets with the schema source's packet peeker. */
    private List<String> packets(String text) {
        // The schema source extension also implements PacketPeeker; the cast depends on that.
        PacketPeeker peeker = (PacketPeeker) extensions.get("JSON.schemasource");
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        List<String> packets = new ArrayList<>();
        int offset = 0;
        // Each pass copies the bytes not yet consumed, stops once only whitespace is left, and
        // otherwise asks the peeker for the next packet's length and moves past it. If the peeker
        // reports 7 for an 11-byte text, the next pass works on the remaining 4 bytes.
        while (offset < bytes.length) {
            byte[] rest = Arrays.copyOfRange(bytes, offset, bytes.length);
            if (new String(rest, StandardCharsets.UTF_8).isBlank()) {
                break;
            }
            try {
                int length = peeker.getNextPacketLength(rest);
                OUT.println("packet " + (packets.size() + 1) + ": " + length + " bytes");
                packets.add(new String(rest, 0, length, StandardCharsets.UTF_8));
                offset += length;
            } catch (IllegalArgumentException e) {
                OUT.println("rest of " + rest.length + " bytes: " + e.getMessage());
                break;
            }
        }
        return packets;
    }

    private static void printTree(MessageFieldNode node, String parentPath) {
        // Unnamed children, such as array elements, are shown by their index in the parent: the
        // third element prints as "[2]". A node without a parent keeps its own name, even when
        // that name is empty.
        String name = node.getName().isEmpty() && node.getParent() != null ? "[" + node.getParent().getChildren().indexOf(node) + "]" : node.getName();
        String path = parentPath + "/" + name;
        // Message (container) nodes print only meta type and type; other nodes also print their
        // value, or "(null)".
        OUT.println(path + "  " + node.getMetaType() + "  " + node.getType() + (node.isMessage() ? "" : "  " + (node.isNull() ? "(null)" : node.getValue())));
        node.getChildren().forEach(child -> printTree(child, path));
    }

    private static String option(List<String> args, String name, String otherwise) {
        // Only the first occurrence of the flag counts, and its value is the argument after it; a
        // flag given as the last argument makes get throw IndexOutOfBoundsException.
        int i = args.indexOf(name);
        return i < 0 ? otherwise : args.get(i + 1);
    }

    // ---- JSON Schema ----

    public ExternalSchemaSourceFactory schemaTemplate(String file) {
        EditableResourcePlugin resource = (EditableResourcePlugin) extensions.get("JSONSchema.resource");
        // The resource's location recognition must accept the file before its definition's
        // template is used.
        if (!resource.getLocationRecognition().accepts(file)) {
            throw new IllegalArgumentException("not a JSON Schema location: " + file);
        }
        return resource.getLocationRecognition().getDefinition().getTemplate();
    }

    /** The config of a JSON Schema source: the file and a processing root per POINTER[:TITLE[:ID]]. */
    public static Config sourceConfig(String file, List<String> roots) {
        // Stores the file as the source location and adds one child root per spec.
        Config config = new SimpleXMLConfig("schemaSource");
        config.set(ExternalSchemaSource.LOCATION, file);
        for (String root : roots) {
            // The limit -1 keeps empty trailing parts, and part() turns an empty or missing part
            // into null. "/definitions/Order:Order" gives pointer /definitions/Order, title Order
            // and id null. JsonPointer.compile throws IllegalArgumentException for an invalid
            // pointer.
            String[] parts = root.split(":", -1);
            config.addChild(JSONSchemaRoot.save(new JSONSchemaRoot(JsonPointer.compile(parts[0]), part(parts, 1), part(parts, 2))));
        }
        return config;
    }

    private static String part(String[] parts, int i) {
        return parts.length > i && !parts[i].isEmpty() ? parts[i] : null;
    }

    public SchemaSource source(String file, List<String> roots) {
        // The template builds the source from this config alone; every other argument to create is
        // null.
        return schemaTemplate(file).create(sourceConfig(file, roots), null, null);
    }

    private void schema(String file, List<String> roots) throws Exception {
        Schema schema = source(file, roots).getSchema();
        OUT.println("schema " + schema.getName());
        OUT.println("roots:");
        for (Root root : schema.getRoots()) {
            OUT.println("  " + root.getTitle() + " -> " + root.getID());
        }
        OUT.println("definitions:");
        for (Definition definition : schema.getDefinitions()) {
            // A definition whose class is exactly Definition prints nothing extra, and any
            // subclass is labelled "(array)". Children are printed with their occurrence ranges.
            OUT.println("  " + definition.getID() + "  " + definition.getMetaType() + (definition.getClass() == Definition.class ? "" : " (array)")
                    + "  children " + definition.getMinChild() + ".." + definition.getMaxChild());
            definition.getChildren().forEach(child -> printAssocDef(child, "    "));
        }
        schema.getWarnings().forEach(w -> OUT.println("warning: " + w));
        OUT.println("inlined:");
        // The inlined form is made from the file's absolute URI alone, so the roots given on the
        // command line do not affect it; Jackson pretty-prints the result.
        OUT.println(new ObjectMapper().writerWithDefaultPrettyPrinter().writeValueAsString(
                new JSONSchemaInliner().inline(JSONContext.newContext(new File(file).getAbsoluteFile().toURI()))));
    }

    private static void printAssocDef(AssocDef ad, String indent) {
        // A container prints as "choice" with no target id. A default value is appended only when
        // present, and each level of nesting adds two spaces of indent.
        OUT.println(indent + (ad.isContainer() ? "choice " : "") + "'" + ad.getName() + "'" + (ad.isContainer() ? "" : " -> " + ad.getID())
                + "  occurs " + ad.getMinOccurs() + ".." + ad.getMaxOccurs() + (ad.getValue() == null ? "" : "  default " + ad.getValue()));
        ad.getChildren().forEach(child -> printAssocDef(child, indent + "  "));
    }

    // ---- JSONPath ----

    public static FieldActionObject field(Object value, Type type) {
        // A minimal FieldActionObject that answers only VALUE and TYPE and gives null for every
        // other attribute.
        return attribute -> attribute == FieldActionObjectAttribute.VALUE ? value : attribute == FieldActionObjectAttribute.TYPE ? type : null;
    }

    private static Function literal(String text) {
        // Returns the same text whatever data it is given, and create returns the object itself,
        // so it can be handed to another Function as a child that is already built.
        return new Function() {
            @Override
            public Object evaluate(Object data) {
                return text;
            }

            @Override
            public Function create(int scope, Vector children) {
                return this;
            }
        };
    }

    /** JSONPath(json, path) built from the registered function and evaluated. */
    public Object function(String json, String path) {
        // Each argument is given as a literal whose value is the text wrapped in double quotes.
        // create is called with scope 0, and the resulting Function is evaluated with null data.
        return ((Function) declared.get("JSONPath")).create(0, new Vector<>(List.of(literal("\"" + json + "\""), literal("\"" + path + "\"")))).evaluate(null);
    }

    private void query(List<String> args) throws Exception {
        String text = Files.readString(new File(args.get(0)).toPath());
        // The path defaults to "". The instance is 1 unless the third argument exists and does not
        // start with "--", in which case it must parse as an integer or NumberFormatException is
        // thrown.
        String path = args.size() > 1 ? args.get(1) : "";
        int instance = args.size() > 2 && !args.get(2).startsWith("--") ? Integer.parseInt(args.get(2)) : 1;
        TagDataStore tags = new TagDataStore();
        // The loop stops one short of the end, so a "--tag" given last is ignored. Each value is
        // split at its first '=': "a=b=c" sets tag a to "b=c", and a value with no '=' throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < args.size() - 1; i++) {
            if (args.get(i).equals("--tag")) {
                String[] tag = args.get(i + 1).split("=", 2);
                tags.setValue(tag[0], tag[1]);
            }
        }
        // The parser and function attempts each catch their own failure, so a bad path still
        // reaches the validate and store actions below.
        try {
            StringParser parser = new StringParser(text, "JSONPath Query");
            OUT.println("string parser: match " + instance + ": " + parser.parseString(path, instance) + "; matches: " + parser.matches(path));
        } catch (Exception e) {
            OUT.println("string parser error: " + e.getMessage());
        }
        try {
            OUT.println("function JSONPath: " + function(text, path));
        } catch (RuntimeException e) {
            OUT.println("function JSONPath error: " + e.getMessage());
        }
        // A fresh validate action of the extension's action class; it must be a
        // TagExpressionAction, since its expression is set through that cast. The text is passed
        // both as the field and as the second argument of process.
        FieldAction validate = ((FieldActionValidateExtension) declared.get(VALIDATE_ACTIONS)).getActionClass().getDeclaredConstructor().newInstance();
        ((TagExpressionAction) validate).setExpression(path);
        ActionResultCollection results = new ActionResultCollection();
        FieldActionObject input = field(text, NativeTypes.STRING.getInstance());
        validate.process(new FieldActionProcessingContext(tags), results, input, input);
        for (ActionResultImpl result : results.getResults()) {
            OUT.println("validate: " + result.getLevel() + (result.getMessage() == null ? "" : " " + result.getMessage()));
        }
        // The store action runs twice with the same tag name "result": first over the raw text
        // typed as STRING, then over the expanded content typed as MESSAGE. Each value is printed
        // right after its own run.
        ExpressionAction store = (ExpressionAction) ((FieldActionStoreExtension) declared.get(STORE_ACTIONS)).getActionClass().getDeclaredConstructor().newInstance();
        store.setExpression(path);
        store.setInstanceNumber(Integer.toString(instance));
        store.setTagName("result");
        store.store(input, tags, w -> OUT.println("store warning: " + w));
        OUT.println("store over the text: result = " + tags.getValue("result"));
        try {
            MessageFieldNode message = expand(text, null, null, new Log());
            store.store(field(message.getChild(0), NativeTypes.MESSAGE.getInstance()), tags, w -> OUT.println("store warning: " + w));
            OUT.println("store over the message: result = " + tags.getValue("result"));
        } catch (Exception e) {
            OUT.println("message not expanded: " + e.getMessage());
        }
        // Saving the store action's state into an "action" config shows the settings it would
        // persist.
        Config settings = new SimpleXMLConfig("action");
        store.saveState(settings);
        OUT.println("store settings: " + settings);
    }

    // ---- field actions to JSONPath ----

    /** Expands the file and puts each FIELD:ACTION[=ARG] on the first field of that name. */
    public MessageFieldNode withActions(String text, List<String> specs) throws Exception {
        // Each spec is FIELD:ACTION[=ARG], with "!" before ACTION to disable it:
        // "price:!regex=\d+" puts a disabled regex action with expression \d+ on the first field
        // named price. A spec without ':' throws, and the named field must exist in the expanded
        // message.
        MessageFieldNode message = expand(text, null, null, new Log());
        for (String spec : specs) {
            String[] fieldAndAction = spec.split(":", 2);
            String[] actionAndArg = fieldAndAction[1].split("=", 2);
            // The "!" prefix sets enabled to false and is removed from the kind.
            boolean enabled = !actionAndArg[0].startsWith("!");
            String kind = actionAndArg[0].substring(enabled ? 0 : 1);
            String arg = actionAndArg.length > 1 ? actionAndArg[1] : null;
            FieldAction action = action(kind, arg);
            action.setEnabled(enabled);
            MessageFieldNode field = find(message.getChild(0), fieldAndAction[0]);
            (kind.startsWith("filter-") ? field.getFilterActionGroup() : field.getFieldActionGroup()).add(action);
        }
        return message;
    }

    private static FieldAction action(String kind, String arg) {
        switch (kind) {
            case "equals":
            case "filter-equals":
                return expression(new EqualityAction(), arg);
            case "regex":
                return expression(new RegexAction(), arg);
            case "value":
                return expression(new ValueAction(), arg);
            case "length":
                LengthAction length = new LengthAction();
                // The argument is MIN-MAX: "2-10" gives a minimum length of 2 and a maximum of 10.
                length.setMinLength(Integer.parseInt(arg.split("-")[0]));
                length.setMaxLength(Integer.parseInt(arg.split("-")[1]));
                return length;
            case "name":
                return new NameAction();
            case "exists":
                return new DoesExistAction();
            case "store":
                // Store actions are CopyStoreAction instances writing to the tag named by the
                // argument.
                StoreAction store = new CopyStoreAction();
                store.setTagName(arg);
                return store;
            default:
                throw new IllegalArgumentException("unknown action " + kind);
        }
    }

    private static FieldAction expression(TagExpressionAction action, String expression) {
        action.setExpression(expression);
        return action;
    }

    /**
     * Depth-first and pre-order, starting with the node itself; the first node whose name matches
     * wins, and null means no field has that name.
     */
    private static MessageFieldNode find(MessageFieldNode node, String name) {
        if (name.equals(node.getName())) {
            return node;
        }
        for (MessageFieldNode child : node.getChildren()) {
            MessageFieldNode found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void actions(String file, List<String> specs) throws Exception {
        String text = Files.readString(new File(file).toPath());
        ActionsToPathExtension toPath = (ActionsToPathExtension) declared.get(ACTIONS_TO_PATH);
        // Checked on a message that is built only for this call.
        OUT.println("can generate paths: " + toPath.canGeneratePaths(withActions(text, specs)));
        // Runs enabled-only first, then all actions. Each pass expands the file again, attaches
        // the actions again and uses a new TagDataStore, so the second pass does not see what the
        // first left in the message or tags.
        for (boolean all : new boolean[] {false, true}) {
            TagDataStore tags = new TagDataStore();
            MessageFieldNode message = withActions(text, specs);
            CollapsedActions collapsed = all ? toPath.collapseAllActions(message, tags) : toPath.collapseEnabledActions(message, tags);
            OUT.println(all ? "collapseAllActions:" : "collapseEnabledActions:");
            collapsed.getActions().forEach(a -> OUT.println("  action " + describe(a)));
            collapsed.getFilterActions().forEach(a -> OUT.println("  filter " + describe(a)));
            for (String tag : tags.getNames()) {
                StringBuilder moved = new StringBuilder();
                ((Iterable<?>) tags.getData(tag)).forEach(a -> moved.append(' ').append(describe((FieldAction) a)));
                OUT.println("  tag " + tag + " = " + tags.getValue(tag) + ", actions:" + moved);
            }
        }
    }

    private static String describe(FieldAction action) {
        // Parts are added for each type the action matches (TagExpressionAction, ExpressionAction,
        // StoreAction), so one action can gain more than one suffix.
        String text = action.getClass().getSimpleName() + (action.isEnabled() ? "" : " (disabled)");
        if (action instanceof TagExpressionAction) {
            text += " " + ((TagExpressionAction) action).getExpression();
        }
        if (action instanceof ExpressionAction) {
            ExpressionAction store = (ExpressionAction) action;
            text += " " + store.getExpression() + " #" + store.getInstanceNumber();
        }
        if (action instanceof StoreAction) {
            text += " -> " + ((StoreAction) action).getTagName();
        }
        return text;
    }

    // ---- screens ----

    private void show(String screen, String file, List<String> more) throws Exception {
        switch (screen) {
            case "expander": {
                // The file text is stripped before expansion. The editor works on the expanded
                // message's own properties, so an edit changes what collapse(message) produces.
                MessageFieldNode message = expand(Files.readString(new File(file).toPath()).strip(), null, null, new Log());
                IFieldExpanderPropertiesEditor editor = FieldExpanderManager.getInstance().getPlugin(nodeFormatter().getFieldExpanderId()).getFactory().createEditor();
                editor.setFieldExpanderProperties(message.getFieldExpanderProperties());
                // A one-element array holds the last printed text so the listener lambda can
                // update it. A new text is printed only when it differs, so changes that leave the
                // collapsed text the same print nothing.
                String[] last = {null};
                editor.setChangeListener(e -> {
                    try {
                        editor.getFieldExpanderProperties();
                        String collapsed = collapse(message);
                        if (!collapsed.equals(last[0])) {
                            OUT.println(collapsed);
                            last[0] = collapsed;
                        }
                    } catch (Exception ex) {
                        OUT.println("collapse error: " + ex.getMessage());
                    }
                });
                window(editor.getTitle(), editor.getComponent(), null);
                break;
            }
            case "source": {
                // The panel is restored from the same config that source() would use, and closing
                // the window prints the state the panel saves.
                SchemaSourcePanel panel = schemaTemplate(file).getSchemaSourcePanel(null, null, null, null, null, null);
                panel.restoreState(sourceConfig(file, more));
                window("JSON Schema source", panel, () -> {
                    Config saved = new SimpleXMLConfig("schemaSource");
                    panel.saveState(saved);
                    OUT.println(saved);
                });
                break;
            }
            case "validate":
            case "store": {
                ExpressionComponent component;
                if (screen.equals("validate")) {
                    FieldActionValidateExtension extension = (FieldActionValidateExtension) declared.get(VALIDATE_ACTIONS);
                    // The validate screen gets its component from the extension's component
                    // factory, for a new action of the extension's class and an empty
                    // TagDataStore.
                    component = (ExpressionComponent) extension.getFieldActionComponentFactory().create(null,
                            extension.getActionClass().getDeclaredConstructor().newInstance(), new TagDataStore(), null, null, null, null);
                } else {
                    FieldActionStoreExtension extension = (FieldActionStoreExtension) declared.get(STORE_ACTIONS);
                    // The store screen gets its component from the extension's own factory method;
                    // the action class must be a StoreAction.
                    component = extension.createStoreActionComponent((StoreAction) extension.getActionClass().getDeclaredConstructor().newInstance(), new TagDataStore());
                }
                component.setSampleData(Files.readString(new File(file).toPath()));
                // Sample data is the whole file, and the expression defaults to "$" when none is
                // given.
                component.setExpression(more.isEmpty() ? "$" : more.get(0));
                window(screen, component, null);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown screen " + screen);
        }
    }

    private static void window(String title, JComponent content, Runnable onClose) {
        // The frame is built on the Swing event thread; main returns, and the process then lives
        // on until the window closes.
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame(title);
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            frame.getContentPane().add(content);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosed(WindowEvent e) {
                    // onClose runs after the frame is disposed and before System.exit(0) ends the
                    // process, so whatever it prints appears last.
                    if (onClose != null) {
                        onClose.run();
                    }
                    System.exit(0);
                }
            });
            frame.pack();
            frame.setVisible(true);
        });
    }
}
