// Open action of an exported PDF: prints it to the template's printer.
var pp = this.getPrintParams();
pp.printerName = "$printerName";
pp.interactive = pp.constants.interactionLevel.automatic;
this.print(pp);
